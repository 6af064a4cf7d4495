/*
 * Wraps file creation, reading, writing and deletion for the cache and user folders. A read or
 * write that fails once calls DE.initUserDir to create the per-user folders, then tries exactly
 * once more, so a missing folder on first use doesn't lose the operation.
 */
package com.meltano.unicom.worldcup.dataenginer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Scanner;

public class StorageEngine {

	public static boolean createPath(String path) {
		File dir = new File(path);
		// mkdir makes only the last folder and returns false if it already exists or its parent is
		// missing.
		return dir.mkdir();
	}

	public static String readFile(String filename) {
		String content;

		try (Scanner scanner = new Scanner(new File(filename), "UTF-8")) {
			// The \A delimiter matches only the start of input, so next returns the whole file as
			// one token. An empty file throws and takes the retry path, which ends in null.
			content = scanner.useDelimiter(
					"\\A").next();
		} catch (Exception e) {
			DE.initUserDir();
			content = null;
			try (Scanner scanner = new Scanner(new File(filename), "UTF-8")) {
				content = scanner.useDelimiter(
						"\\A").next();
			} catch (Exception e1) {
				// nothing
			}
		}

		return content;
	}

	public static boolean writeFile(String filename, String content) {
		boolean success = true;
		// FileOutputStream truncates an existing file, so the content replaces what was there.
		try (PrintStream out = new PrintStream(new FileOutputStream(filename))) {
			out.print(content);
		} catch (Exception e) {
			DE.initUserDir();
			try (PrintStream out = new PrintStream(new FileOutputStream(filename))) {
				out.print(content);
			} catch (Exception e1) {
				success = false;
			}
		}
		return success;
	}

	public static boolean writeFile(String filename, byte[] content) {
		boolean success = true;
		try (FileOutputStream out = new FileOutputStream(filename)) {
			out.write(content);
		} catch (Exception e) {
			DE.initUserDir();
			try (FileOutputStream out = new FileOutputStream(filename)) {
				out.write(content);
			} catch (Exception e1) {
				success = false;
			}
		}
		return success;
	}

	public static boolean removeFile(String filename) {
		File file = new File(filename);
		boolean success = true;
		// Returns false when the file is missing or can't be deleted.
		success = file.delete();
		return success;
	}
}
