/*
 * Builds one Web App configuration object for the whole project from its wad, imprint and dpr
 * files and passes it to the base class's writeFile. execute walks the project tree and keeps the
 * matching paths. It then parses each with XmlTools and lets a per-type method copy element
 * attributes into the shared Configuration, so later files overwrite values set by earlier ones.
 * Nothing is written when no matching file exists. I/O failures, in walking or in reading, surface
 * as RuntimeException carrying the path.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.BaseWebAppConfigFile;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.webapp.beans.configuration.Configuration;
import de.lanritro.x4.server.shared.webapp.beans.configuration.general.General;
import de.lanritro.x4.server.shared.webapp.beans.configuration.login.AuthorizationFlow;
import de.lanritro.x4.server.shared.webapp.beans.configuration.login.Login;
import de.lanritro.x4.server.shared.webapp.beans.configuration.status.DataFormatVersion;
import de.lanritro.x4.server.shared.webapp.beans.configuration.status.Status;
import de.lanritro.x4.server.shared.xml.XmlTools;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@UpdateVersion(majorVersion = 7, minorVersion = 0, patchVersion = 0, timestamp = "2021-07-22T00:00:00Z", updateOrder = 980)
@UpdateMessage("Creating Web App configuration file ...")
public class WebAppCreateConfigurationFile extends BaseWebAppConfigFile {

  private final XmlTools xmlTools = new XmlTools();
  private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(FileType.dpr, FileType.wad, FileType.imprint);

  public WebAppCreateConfigurationFile(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  public void execute() {
    // The walked Stream is closed by try-with-resources; the paths are collected into a list so
    // they can be both processed and checked for emptiness afterwards.
    try (Stream<Path> paths = this.fileAccess.walk(this.configuration.getProjectPath())) {
      // Create a new configuration
      Configuration configuration = new Configuration();
      // General is created up front because the dpr and imprint setters write into getGeneral()
      // without checking it, and they may run before any wad file is seen.
      configuration.setGeneral(new General());
      List<Path> filesToBeMigrated = paths
          .filter(this::hasConfigurationAttributes)
          //Gather the Web App configuration
          .collect(Collectors.toList());
      // Files are applied in walk order; for example, with two wad files the second one's display
      // name, login and status replace the first one's.
      filesToBeMigrated.forEach(file -> this.getWebAppConfiguration(file, configuration));

      // Write the new configuration to file if the given param contains any files to migrate
      if (!filesToBeMigrated.isEmpty()) {
        this.writeFile(configuration);
      }
    } catch (IOException e) {
      throw new RuntimeException("Could not process project: " + this.configuration.getProjectPath(), e);
    }
  }

  private boolean hasConfigurationAttributes(Path path) {

    // Get the FileType
    FileType fileType = FileType.valueOf(path);
    return FILES_TO_MIGRATE.contains(fileType);
  }

  /**
   * Mutates the shared configuration in place; the input stream stays open only inside the try
   * block and is closed when it ends.
   */
  private void getWebAppConfiguration(Path path, Configuration configuration) {
    try (InputStream inputStream = this.fileAccess.newInputStream(path)) {
      Document processDocument = this.xmlTools.readFrom(inputStream);
      // Only wad files set login and status, and each wad builds a fresh Login, so no login
      // setting carries over from an earlier wad.
      switch (FileType.valueOf(path)){
        case wad:
          this.setGeneralConfiguration(processDocument, configuration);
          configuration.setLogin(this.getLoginConfiguration(processDocument));
          // Status is fixed rather than read from the file: both flags false and data format V1.
          configuration.setStatus(new Status(false, false, DataFormatVersion.V1));
          break;
        case imprint:
          this.setImprintConfiguration(processDocument, configuration);
          break;
        case dpr:
          this.setDprConfiguration(processDocument, configuration);
          break;
        // Unreachable for the files passed in, since hasConfigurationAttributes admits only these
        // three types.
        default:
      }
    } catch (IOException e) {
      throw new RuntimeException("Could not get the configuration from the wad file: " + path, e);
    }
  }

  private void setDprConfiguration(Document webAppDocument, Configuration configuration) {
    NodeList dprNodeList = webAppDocument.getElementsByTagName("DataProtectionStatement");
    // getElementsByTagName searches the whole document and only the first match in document order
    // is used; item(0) is null when the tag is absent, leaving dprLink unset.
    if (dprNodeList != null && dprNodeList.item(0) != null) {
      Element dprElement = (Element) dprNodeList.item(0);
      if (dprElement.hasAttribute("link")) {
        configuration.getGeneral().setDprLink(dprElement.getAttribute("link"));
      }
    }
  }

  private void setImprintConfiguration(Document webAppDocument, Configuration configuration) {
    NodeList imprintNodeList = webAppDocument.getElementsByTagName("Imprint");
    // Same first-match rule as the dpr lookup; an Imprint element without a link attribute changes
    // nothing.
    if (imprintNodeList != null && imprintNodeList.item(0) != null) {
      Element imprintElement = (Element) imprintNodeList.item(0);
      if (imprintElement.hasAttribute("link")) {
        configuration.getGeneral().setImprintLink(imprintElement.getAttribute("link"));
      }

    }
  }

  private void setGeneralConfiguration(Document webAppDocument, Configuration configuration) {
    NodeList webAppNode = webAppDocument.getElementsByTagName("WebApp");
    if (webAppNode != null && webAppNode.item(0) != null) {
      Element webAppElement = (Element) webAppNode.item(0);
      // displayName is read without a hasAttribute check, so when it is absent the DOM's
      // empty-string result still overwrites any earlier display name.
      configuration.getGeneral().setDisplayName(webAppElement.getAttribute("displayName"));
      if (webAppElement.hasAttribute("enableOverlayBlurredBackground")) {
        // Boolean.valueOf yields true only for "true" in any letter case, so "TRUE" gives true
        // while "yes" or "1" give false; an absent attribute keeps General's existing value.
        configuration.getGeneral().setEnableOverlayBlurredBackground(Boolean.valueOf(webAppElement.getAttribute("enableOverlayBlurredBackground")));
      }
      if (webAppElement.hasAttribute("faviconUrl")) {
        configuration.getGeneral().setFaviconUrl(webAppElement.getAttribute("faviconUrl"));
      }
      if (webAppElement.hasAttribute("logoColor")) {
        configuration.getGeneral().setLogoColor(webAppElement.getAttribute("logoColor"));
      }
      if (webAppElement.hasAttribute("logoUrl")) {
        configuration.getGeneral().setLogoUrl(webAppElement.getAttribute("logoUrl"));
      }
      if (webAppElement.hasAttribute("showHeader")) {
        configuration.getGeneral().setShowHeader(Boolean.valueOf(webAppElement.getAttribute("showHeader")));
      }
      if (webAppElement.hasAttribute("showFooter")) {
        configuration.getGeneral().setShowFooter(Boolean.valueOf(webAppElement.getAttribute("showFooter")));
      }
    }
  }

  private Login getLoginConfiguration(Document webAppDocument) {
    Login loginConfig = new Login();
    NodeList loginNodeList = webAppDocument.getElementsByTagName("Login");
    if (loginNodeList != null && loginNodeList.item(0) != null) {
      Element loginElement = (Element) loginNodeList.item(0);
      // publicAccess must be present and equal "true" ignoring case; otherwise the returned Login
      // keeps whatever flow its constructor sets.
      if (loginElement.hasAttribute("publicAccess") && Boolean.valueOf(loginElement.getAttribute("publicAccess"))) {
        loginConfig.setAuthorizationFlow(AuthorizationFlow.PUBLIC_ACCESS);
      }
    }
    return loginConfig;
  }
}
