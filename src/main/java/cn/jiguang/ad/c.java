/*
 * Writes a list of strings to a new text file, one per line, choosing a file name that is not yet
 * on disk. The path is built from b.c_3, a dash, the result of cn.jiguang.f.c.b() and an index
 * suffix. Each path through run() then clears b.e and closes the writer if it was opened. After a
 * normal finish or a logged failure it calls b.access$3000().
 */
package cn.jiguang.ad;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

final class c implements Runnable {
    /**
     * Holds the lines to write; the constructor keeps the caller's list itself, so items added
     * before run() iterates are written too.
     */
    final ArrayList a;

    c(ArrayList list) {
        this.a = list;
    }

    @Override
    public final void run() {
        BufferedWriter writer = null;

        try {
            String path = b.c_3 + "-" + cn.jiguang.f.c.b() + "_1.txt";
            File file = new File(path);
            file.getParentFile().mkdirs();
            // look for a free file index, giving up once it passes 10
            int index = 2;
            while (file.exists()) {
                path = b.c_3 + "-" + cn.jiguang.f.c.b() + "_" + index + ".txt";
                file = new File(path);
                // The check comes after the name is built, so at most names _1 through _11 are
                // tried; on breaking, the _11 file may already exist and FileWriter then truncates
                // it.
                if (index > 10) {
                    d.f("Logger", "Unexpected error here, so many existed error file.");
                    break;
                }
                index++;
            }

            d.a("Logger", "Write log file: " + file.getName());
            if (!file.exists()) {
                file.createNewFile();
            }

            writer = new BufferedWriter(new FileWriter(path));

            String line;
            // Each item is cast to String, so a non-String element throws ClassCastException,
            // which lands in the catch below.
            for(Iterator iterator = this.a.iterator(); iterator.hasNext(); writer.write(line + "\n")) {
                line = (String)iterator.next();
            }
        } catch (Throwable error) {
            try {
                d.a("Logger", "write logs to file error", error);
            } catch (Throwable logError) {
                try {
                    b.e.clear();
                    if (writer != null) {
                        writer.close();
                    }
                } catch (Throwable closeError) {
                    d.b("Logger", "close file stream error", closeError);
                }

                // If logging the failure itself throws, cleanup still runs and that second error
                // propagates, skipping b.access$3000().
                throw logError;
            }

            try {
                b.e.clear();
                if (writer != null) {
                    writer.close();
                }
            } catch (Throwable closeError) {
                d.b("Logger", "close file stream error", closeError);
            }

            b.access$3000();
            return;
        }

        try {
            b.e.clear();
            // Closing flushes the BufferedWriter; until then the lines may sit only in its buffer.
            writer.close();
        } catch (Throwable closeError) {
            d.b("Logger", "close file stream error", closeError);
        }

        b.access$3000();
    }
}
