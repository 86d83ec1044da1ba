/*
 * Runs SQL script files through a C-style preprocessor, so scripts can use #ifdef blocks for each
 * database type and for caller-supplied macros. The output is UTF-8 bytes. preprocess builds and
 * configures a Preprocessor, adds macros and the input file, and reads all tokens into text.
 * removeUnnecessaryLineBreaks then trims leading blank lines and normalises line ends.
 */
package de.lanritro.x4.server.migration.sql;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

import org.anarres.cpp.DefaultPreprocessorListener;
import org.anarres.cpp.Feature;
import org.anarres.cpp.FileLexerSource;
import org.anarres.cpp.LexerException;
import org.anarres.cpp.Preprocessor;
import org.anarres.cpp.Token;
import org.anarres.cpp.Warning;

public class SQLPreprocessor {

    public byte[] preprocess(File file, DatabaseType databaseType)
            throws IOException, LexerException, SQLException {
        return preprocess(file, databaseType, Collections.emptyMap());
    }

    public byte[] preprocess(File file, DatabaseType databaseType, Map<String, String> macros)
            throws IOException, LexerException, SQLException {
        try (Preprocessor preprocessor = createPreprocessor()) {
            // The type is defined as an uppercase macro, so DatabaseType.h2 lets a script test
            // "#ifdef H2".
            preprocessor.addMacro(databaseType.name().toUpperCase());

            for(Map.Entry<String, String> entry : macros.entrySet()){
                // A null or blank value defines the macro without a value, so it can still be
                // tested with #ifdef.
                if(entry.getValue() != null && ! entry.getValue().trim().isEmpty()) {
                    preprocessor.addMacro(entry.getKey(), entry.getValue());
                }
                else {
                    preprocessor.addMacro(entry.getKey());
                }
            }

            preprocessor.addInput(new FileLexerSource(file, StandardCharsets.UTF_8));
            return removeUnnecessaryLineBreaks(createFileContent(preprocessor));
        }
    }

    private Preprocessor createPreprocessor() {
        Preprocessor preprocessor = new Preprocessor();
        preprocessor.addFeature(Feature.DIGRAPHS);
        preprocessor.addFeature(Feature.TRIGRAPHS);
        preprocessor.addFeature(Feature.KEEPALLCOMMENTS);
        preprocessor.addFeature(Feature.KEEPCOMMENTS);
        preprocessor.addWarning(Warning.IMPORT);
        preprocessor.setListener(new DefaultPreprocessorListener());

        try {
            preprocessor.addMacro("__JCPP__");
        } catch (LexerException e) {
            throw new RuntimeException(e.getMessage());
        }

        return preprocessor;
    }

    /**
     * Reading stops at end of file or when the preprocessor returns a null token. Tokens with
     * empty text are skipped.
     */
    private InputStream createFileContent(Preprocessor pp) throws IOException, LexerException {
        StringBuilder content = new StringBuilder();

        Token tok = pp.token();

        while (tok != null && tok.getType() != Token.EOF) {
            if (!tok.getText().isEmpty()) {
                // __CR__ markers become line breaks
                content.append(tok.getText().replace("__CR__", "\n"));
            }
            // A NullPointerException of the preprocessor ends the run as a LexerException.
            try {
                tok = pp.token();
            } catch (NullPointerException e) {
                throw new LexerException(e);
            }
        }

        // Encoded as UTF-8, like the file read, and removeUnnecessaryLineBreaks decodes with the
        // same charset.
        return new ByteArrayInputStream(content.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Only blank lines before the first non-blank line are dropped; later blank lines are kept.
     * readLine accepts \r\n and \r, and each kept line ends with "\n". For example, "\n  \nSELECT
     * 1;\r\n\r\n" becomes "SELECT 1;\n\n".
     */
    private byte[] removeUnnecessaryLineBreaks(InputStream inputStream) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        StringBuilder cleanContent = new StringBuilder();
        String line;

        while ((line = br.readLine()) != null) {
            if(line.trim().isEmpty() && cleanContent.length() <= 0){
                continue;
            }

            cleanContent.append(line).append("\n");
        }

        return cleanContent.toString().getBytes(StandardCharsets.UTF_8);
    }
}
