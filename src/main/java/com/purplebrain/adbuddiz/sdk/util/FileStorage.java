package com.purplebrain.adbuddiz.sdk.util;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.model.ad.AdCreative.CreativeEntry;
import com.purplebrain.adbuddiz.sdk.model.ad.AdProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The app's private files: the SDK's small text files, and the creatives of each provider in a
 * folder "ABZ_<provider>" of their own. A creative is downloaded to "<name>.part" and renamed
 * when complete.
 */
public final class FileStorage {
	private FileStorage() {
	}

	/** The file's text, or null when it does not exist. */
	public static String read(Context context, String name) {
		try (InputStream in = context.openFileInput(name); Scanner scanner = new Scanner(in, "UTF-8")) {
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		} catch (IOException e) {
			return null;
		}
	}

	public static void write(Context context, String name, String text) {
		try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			AdLog.error("FileStorage.write " + name, e);
		}
	}

	public static void delete(Context context, String name) {
		context.deleteFile(name);
	}

	public static File folder(Context context, AdProvider provider) {
		File folder = new File(context.getFilesDir(), "ABZ_" + provider.name());
		folder.mkdirs();
		return folder;
	}

	/** The provider's creatives; with partial, also the downloads that did not complete. */
	public static List<File> listFiles(Context context, AdProvider provider, boolean partial) {
		List<File> files = new ArrayList<File>();
		File[] all = folder(context, provider).listFiles();
		for (File file : all == null ? new File[0] : all) {
			if (partial || !file.getName().endsWith(".part")) {
				files.add(file);
			}
		}
		return files;
	}

	/** The cached file of a creative; its name is relative to the app's files folder. */
	public static InputStream openResource(Context context, CreativeEntry resource) throws FileNotFoundException {
		return new FileInputStream(new File(context.getFilesDir(), resource.file));
	}
}
