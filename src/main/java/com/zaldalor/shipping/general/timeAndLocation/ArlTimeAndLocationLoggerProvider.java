/*
 * Class-level log shared by the time and location providers. initialize fixes the target file, and
 * log sends each finding to SLF4J and, once initialized, appends it to that file with a timestamp.
 */
package com.zaldalor.shipping.general.timeAndLocation;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The log of what the time and location providers find: one line each finding, appended to a file
 * in the folder given to initialize.
 */
public class ArlTimeAndLocationLoggerProvider {
    private static final String LOG_FILE_NAME = "timeAndLocation.log";
    private static final Logger logger = LoggerFactory.getLogger(ArlTimeAndLocationLoggerProvider.class);
    private static File logFile;

    /**
     * mkdirs and createNewFile leave an existing folder or file in place, so a repeated call keeps
     * earlier lines.
     */
    public static synchronized void initialize(String path) {
        File directory = new File(path);
        directory.mkdirs();
        logFile = new File(directory, LOG_FILE_NAME);
        try {
            logFile.createNewFile();
        } catch (IOException e) {
            logger.error("Cannot create " + logFile, e);
        }
    }

    public static synchronized void log(String finding) {
        logger.info(finding);
        // Before initialize, a finding reaches only the SLF4J logger.
        if (logFile == null) {
            return;
        }
        // The file is opened in append mode and closed on each call; synchronized keeps lines from
        // the GPS callback and the time thread from interleaving.
        try (Writer writer = new FileWriter(logFile, true)) {
            writer.write(DateTime.now() + " " + finding + "\n");
        } catch (IOException e) {
            logger.error("Cannot write to " + logFile, e);
        }
    }
}
