/*
 * Scans one project for processes that reference an inline content expander adapter and logs a
 * warning banner listing them. It changes no files. The project is walked once and its paths are
 * split into fa and wrf lists. An adapter is kept if its raw text contains the inline content
 * expander class name. A wrf is kept if its raw text contains the project-relative reference of
 * any kept adapter. An unreadable file is skipped and only logged when configuration.withLog() is
 * set.
 */
package de.lanritro.x4.server.migration.x4db._620;

import static java.util.stream.Collectors.toList;

import com.google.common.io.ByteStreams;

import de.lanritro.x4.server.migration.shared.AbstractProjectUpdate;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)
@UpdateMessage("Check for usage of Inline Content Expander Adapter ...")
public class WarnIfInlineExpanderAdapterIsUsed extends AbstractProjectUpdate {
	private static final Logger LOGGER = LoggerFactory.getLogger(WarnIfInlineExpanderAdapterIsUsed.class);

	public WarnIfInlineExpanderAdapterIsUsed(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	public void execute() {
		List<Path> wrfs;
		List<Path> adapters;

		// first collect paths for wrf & adapters in whole project
		try(Stream<Path> paths = fileAccess.walk(configuration.getProjectPath())) {

			// The walk stream must be closed, so the relevant paths are collected into lists
			// inside the try block before the two filters below run.
			List<Path> relevant = paths.filter(this::relevantPath).collect(toList());

			// Each path is classified again here. The fa and wrf lists are disjoint because a path
			// has only one FileType.
			adapters = relevant.stream().filter(path -> FileType.valueOf(path) == FileType.fa).collect(toList());
			wrfs = relevant.stream().filter(path -> FileType.valueOf(path) == FileType.wrf).collect(toList());

		} catch (IOException e) {
			// Failing to walk the project aborts the update, unlike a failure to read a single
			// file, which is only logged.
			throw new RuntimeException("Could not process project: "+configuration.getProjectPath(), e);
		}

		// check if there are inline expander adapters at all
		List<Path> inlineExpanders = inlineExpanderPresent(adapters);

		// With no matching adapter, no wrf file is ever opened.
		if(!inlineExpanders.isEmpty()) {

			// now check usage of adapters in processes
			List<Path> usedInWrfs = checkIfUsedIn(wrfs, inlineExpanders);

			// if there are usage print result
			if(!usedInWrfs.isEmpty()) {
				printResult(usedInWrfs);
			}
		}

	}

	private void printResult(List<Path> usedInWrfs) {
		// convert to path reference starting with project name
		List<String> wrfPaths = usedInWrfs.stream().map(this::toPathReference).collect(toList());
		String wrfCollection = String.join("\n", wrfPaths);

		// The first placeholder takes the banner, so it is printed before the message. The second
		// and third take the project name and the newline-joined process list.
		LOGGER.warn("{}The project {} used the Inline Content Adapter in the following processes:\n{}\n\n" +
				"Please check the usage the adapter fails now with -1 if the content is not xml for the option XML_ONLY.",
				"\n\n" +
						"###########################################################\n"+
						"###########################################################\n"+
						"##  #     #    #    ######  #     # ### #     #  #####   ##\n"+
						"##  #  #  #   # #   #     # ##    #  #  ##    # #     #  ##\n"+
						"##  #  #  #  #   #  #     # # #   #  #  # #   # #        ##\n"+
						"##  #  #  # #     # ######  #  #  #  #  #  #  # #  ####  ##\n"+
						"##  #  #  # ####### #   #   #   # #  #  #   # # #     #  ##\n"+
						"##  #  #  # #     # #    #  #    ##  #  #    ## #     #  ##\n"+
						"##   ## ##  #     # #     # #     # ### #     #  #####   ##\n"+
						"###########################################################\n"+
						"###########################################################\n\n",
				configuration.getProjectName(), wrfCollection
		);
	}

	private List<Path> checkIfUsedIn(List<Path> wrfs, List<Path> inlineExpanders) {
		List<Path> ret = new ArrayList<>();
		// References are built as in toPathReference, and backslashes are turned into forward
		// slashes. Demo\adapters\x.fa therefore becomes Demo/adapters/x.fa whatever the platform
		// separator.
		List<String> adapterPaths = inlineExpanders.stream()
				.map(this::toPathReference)
				.map(adapterPath -> adapterPath.replace('\\', '/'))
				.collect(toList());

		// The label lets the loop move to the next wrf after the first matching adapter, so each
		// wrf is added at most once.
		nextWrf:
		for(Path wrf : wrfs) {
			try(InputStream in = fileAccess.newInputStream(wrf)) {

				// The whole file is decoded as UTF-8 and searched by plain substring, without any
				// XML parsing.
				String content = new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);

				for(String adapter : adapterPaths) {
					if(content.contains(adapter)) {
						ret.add(wrf);
						continue nextWrf;
					}
				}

			} catch (IOException e) {
				// With logging off, an unreadable wrf is treated silently as not using the
				// adapter.
				if(configuration.withLog())
					LOGGER.error(e.getMessage(), e);
			}
		}
		return ret;
	}

	private String toPathReference(Path path) {
		// Project name plus the path relative to the project root. For example, name Demo, root
		// /ws/Demo and file /ws/Demo/adapters/x.fa give Demo/adapters/x.fa.
		return configuration.getProjectName()+"/"+configuration.getProjectPath().relativize(path).toString();
	}

	private List<Path> inlineExpanderPresent(List<Path> adapters) {
		List<Path> ret = new ArrayList<>();

		for(Path adapter : adapters) {
			try(InputStream in = fileAccess.newInputStream(adapter)) {
				String content = new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
				// Any occurrence of the class name in the raw text counts as a match, wherever it
				// appears in the file.
				if(content.contains("de.lanritro.integration.adapter.inlinecontentexpander.Adapter")) {
					ret.add(adapter);
				}
			} catch (IOException e) {
				if(configuration.withLog())
					LOGGER.error(e.getMessage(), e);
			}
		}

		return ret;
	}

	/**
	 * Used as the walk filter, so only wrf and fa paths reach the two split lists.
	 */
	protected boolean relevantPath(Path path) {
		FileType fileType = FileType.valueOf(path);
		return fileType == FileType.wrf || fileType == FileType.fa;
	}

}
