/*
 * Debug helpers: builds reflective text dumps of objects and writes text lines to files under a
 * "debug" folder inside an app folder on external storage. dumpObject calls itself for the
 * elements of arrays, lists, sets and map values, so nested objects print their own declared
 * fields. The file-writing methods and ensureDebugDir all lock on DebugLog.class, so writes from
 * different threads never overlap. Each of them checks isEnabled first, and while it returns false
 * no folder is created and no file is written.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DebugLog {

    private static final String lineSeparator
            = System.getProperty("line.separator");

    /**
     * Acts as the single switch for file output: writeLines and ensureDebugDir return at once when
     * this is false, which with the constant below is every call.
     */
    public static boolean isEnabled() {
        return false;
    }

    public static File getAppDir() {
        // Builds the path only and does not create it; ensureDebugDir makes the "debug" child
        // folder under it.
        return new File(
                Environment.getExternalStorageDirectory().getPath(),
                "example.app.android.websiteobserver");

    }

    /**
     * Returns the dump as a string, starting from a fresh builder and leaving collection contents
     * unexpanded.
     */
    public static String dumpObject(Object target) {
        StringBuilder builder = new StringBuilder();
        dumpObject(target, builder);
        return builder.toString();
    }

    /**
     * Appends to the caller's builder, so several dumps can share one buffer; collection contents
     * are not expanded.
     */
    public static void dumpObject(Object target, StringBuilder builder) {
        dumpObject(target, builder, false);
    }

    /**
     * When dumpArray is true, the elements of arrays, lists and sets and the values of maps are
     * dumped recursively with the same flag. For example, a field names holding the list ["a","b"]
     * prints "names= List", then "[0] a" and "[1] b". Without the flag only the "= List" line
     * appears. Every entry ends with the line separator, so each value sits on its own line.
     */
    public static void dumpObject(Object target, StringBuilder builder,
                                  boolean dumpArray) {

        // 文字列と数値はそのままにします
        if (null == target) {
            builder.append("null");
            builder.append(lineSeparator);
            return;
        }

        if (target instanceof String) {
            builder.append(target.toString());
            builder.append(lineSeparator);
            return;

        } else if (target instanceof Character) {
            builder.append(target.toString());
            builder.append(lineSeparator);
            return;

        } else if (target instanceof Number) {
            builder.append(target.toString());
            builder.append(lineSeparator);
            return;
        }

        // Any other type prints its class name and then only the fields declared on that class,
        // not inherited ones; static fields are included.
        Class<?> clazz = target.getClass();
        builder.append("<" + clazz.getName() + ">");
        builder.append(lineSeparator);

        // 宣言されたフィールドを出力
        for (Field field : clazz.getDeclaredFields()) {
            try {
                // Lifts access checks so that private fields can be read as well. A primitive
                // field comes back boxed and is printed by the final toString branch.
                field.setAccessible(true);

                Object dumpedObject = field.get(target);
                if (null == dumpedObject) {
                    builder.append(field.getName() + "= null");
                    builder.append(lineSeparator);

                } else if (dumpedObject.getClass().isArray()) {
                    builder.append(field.getName() + "= Array");
                    builder.append(lineSeparator);

                    // 配列の各要素を出力します
                    if (dumpArray) {
                        for (int i = 0; i < Array.getLength(dumpedObject); i++) {
                            builder.append("[" + i + "] ");
                            dumpObject(Array.get(dumpedObject, i), builder, dumpArray);
                        }
                    }

                } else if (dumpedObject instanceof List) {
                    builder.append(field.getName() + "= List");
                    builder.append(lineSeparator);

                    // List の内容を出力します
                    if (dumpArray) {
                        List<?> list = (List<?>) dumpedObject;
                        for (int i = 0; i < list.size(); i++) {
                            builder.append("[" + i + "] ");
                            dumpObject(list.get(i), builder, dumpArray);
                        }
                    }

                } else if (dumpedObject instanceof Set) {
                    builder.append(field.getName() + "= Set");
                    builder.append(lineSeparator);

                    // Setの内容を出力します
                    if (dumpArray) {
                        Set<?> set = (Set<?>) dumpedObject;
                        for (Object element : set) {
                            // Set elements get no "[i]" prefix because a Set has no index; the
                            // order is whatever the set's iterator gives.
                            dumpObject(element, builder, dumpArray);
                        }
                    }

                } else if (dumpedObject instanceof Map) {
                    builder.append(field.getName() + "= Map");
                    builder.append(lineSeparator);

                    // MapのKeyとValueを出力します
                    if (dumpArray) {
                        Map<?, ?> map = (Map<?, ?>) dumpedObject;
                        for (Object key : map.keySet()) {
                            // The key is printed with its toString and is not dumped recursively;
                            // only the value is.
                            builder.append("[" + key + "] ");

                            Object value = map.get(key);
                            dumpObject(value, builder, dumpArray);
                        }
                    }

                } else {
                    // そのままtoStringして出力します
                    builder.append(field.getName() + "= " + dumpedObject);
                    builder.append(lineSeparator);
                }

            } catch (IllegalAccessException ex) {
                // A field that cannot be read prints a stack trace and the loop moves on to the
                // next field, so one failure does not end the dump.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Wraps the single line in a one-element list. Taking the class lock here is allowed because
     * writeLines takes the same lock again, and Java monitors are reentrant.
     */
    public static synchronized void writeLine(String relativePath, String line) {
        writeLines(relativePath, Arrays.asList(line));
    }

    public static void writeLines(String relativePath, List<String> lines) {
        synchronized (DebugLog.class) {
            // Runs before the isEnabled check, but ensureDebugDir makes the same check itself, so
            // the folder is only made when output is enabled.
            ensureDebugDir();
            if (!isEnabled()) return;

            File file = new File(getDebugDir(), relativePath);
            BufferedWriter writer = null;
            try {
                // FileOutputStream opened without the append flag truncates the file, so each call
                // replaces the file's contents rather than adding to them. The platform default
                // charset is used.
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
                for (String line : lines) {
                    writer.write(line + lineSeparator);
                }

            } catch (IOException ex) {
                ex.printStackTrace();

            } finally {
                // Flushes and closes even after a write error, so lines written before the error
                // still reach the file. Close errors are only printed.
                try {
                    if (null != writer) {
                        writer.flush();
                        writer.close();
                    }

                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static File getDebugDir() {
        return new File(getAppDir(), "debug");
    }

    /**
     * Uses mkdirs so that the app folder is created too if it does not exist yet.
     */
    public static synchronized void ensureDebugDir() {
        if (!isEnabled()) return;
        File debugDir = getDebugDir();
        if (!debugDir.exists()) {
            debugDir.mkdirs();
        }
    }

}
