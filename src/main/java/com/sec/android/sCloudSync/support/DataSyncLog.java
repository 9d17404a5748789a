/*
 * Writes log lines to the platform logger and, when file logging is on, also appends them to
 * timestamped files under the external-storage PDMLogs/DataSync directory. Each public level
 * method forwards to SemLogger or android.util.Log and then to writeToFile, which gets the shared
 * static writer from getWriter. getWriter creates the directory and file lazily on first use and
 * opens a new file once the current one passes 5 MB. All callers share the writer and file fields,
 * and a failed open or write nulls the writer so the next call tries to open one again.
 */
package com.sec.android.sCloudSync.support;

import android.os.Environment;
import android.util.Log;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DataSyncLog {
    /**
     * Checked by debug, verbose and error, but not by info.
     */
    private static boolean enabled = true;
    /**
     * writeToFile does nothing while this is false; it is private, so only this class can change
     * it.
     */
    private static boolean fileLogging = false;
    static FileWriter logWriter;
    static File logFile;
    private static final String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PDMLogs/DataSync/";
    /**
     * Used for both file names and per-line timestamps; names have month.day_hour-minute-second
     * form, so files opened within the same second get the same name.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd_HH-mm-ss", Locale.KOREA);

    private static FileWriter getWriter() {
        if(logWriter == null) {
            // The literal ".log" is interned, so every caller locks the same object, and the
            // second null test stops two threads that both saw null from opening two files.
            synchronized(".log") {
                if(logWriter == null) {
                    try {
                        File dir = new File(logDir);
                        if(!dir.exists()) {
                            // The mkdirs result is ignored; if the directory is still missing, the
                            // FileWriter constructor throws and the catch leaves the writer null.
                            dir.mkdirs();
                            SemLogger.info("PDMLogs", "create dir : " + logDir);
                        }

                        logFile = new File(logDir + dateFormat.format(Long.valueOf(System.currentTimeMillis())) + ".log");
                        logWriter = new FileWriter(logFile);
                        SemLogger.info("PDMLogs", "create writer : " + logDir);
                    } catch (Exception e) {
                        SemLogger.info("PDMLogs", "create error : " + e.getMessage());
                        e.printStackTrace();

                        try {
                            if(logWriter != null) {
                                logWriter.close();
                            }
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }

                        // A null writer makes the next call retry the whole open.
                        logWriter = null;
                    }
                }
            }
        } else if(logFile.length() > 5242880L) {
            // start a new log file once the current one exceeds 5 MB
            synchronized(".log") {
                // Tested again under the lock, so a thread that was waiting sees the new, small
                // file and does not rotate a second time.
                if(logFile.length() > 5242880L) {
                    try {
                        logFile = new File(logDir + dateFormat.format(Long.valueOf(System.currentTimeMillis())) + ".log");
                        logWriter = new FileWriter(logFile);
                        SemLogger.info("PDMLogs", "create writer : " + logDir);
                    } catch (Exception e) {
                        SemLogger.info("PDMLogs", "create error : " + e.getMessage());
                        e.printStackTrace();

                        try {
                            logWriter.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }

                        logWriter = null;
                    }
                }
            }
        }

        return logWriter;
    }

    private static void writeToFile(String TAG, String msg) {
        if(fileLogging) {
            try {
                FileWriter writer = getWriter();
                if(writer != null) {
                    // Each line has the form [timestamp][PinBoard_TAG]msg plus a newline; flushing
                    // per line keeps the file current if the process dies.
                    writer.write("[" + dateFormat.format(Long.valueOf(System.currentTimeMillis())) + "][" + TAG + "]" + msg + "\n");
                    writer.flush();
                }
            } catch (Exception e) {
                SemLogger.info("PDMLogs", "write error : " + e.getMessage());
                e.printStackTrace();

                try {
                    logWriter.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }

                // Dropping the writer after a failed write makes getWriter open a fresh file on
                // the next call.
                logWriter = null;
            }
        }

    }

    /**
     * A null msg is dropped without logging; debug goes to SemLogger.info and verbose to
     * SemLogger.debug.
     */
    public static void debug(String TAG, String msg) {
        if(enabled) {
            if(msg != null) {
                SemLogger.info(TAG, msg);
                // The PinBoard_ prefix is added only in the file, not in the platform log.
                writeToFile("PinBoard_" + TAG, msg);
            }
        }

    }

    public static void verbose(String TAG, String msg) {
        if(enabled) {
            if(msg != null) {
                SemLogger.debug(TAG, msg);
                writeToFile("PinBoard_" + TAG, msg);
            }
        }

    }

    public static void error(String TAG, String msg) {
        if(enabled) {
            if(msg != null) {
                SemLogger.error(TAG, msg);
                writeToFile("PinBoard_" + TAG, msg);
            }
        }

    }

    /**
     * Unlike the other levels, this one ignores the enabled flag and writes through
     * android.util.Log.
     */
    public static void info(String TAG, String msg) {
        if(msg != null) {
            Log.i(TAG, msg);
            writeToFile("PinBoard_" + TAG, msg);
        }

    }

}
