/*
 * Reads plain text from the app's assets. getTxtContent returns a whole asset as one string, and
 * setCatalog parses catalog.txt into the two shared lists in Constants. Both methods print read
 * errors instead of throwing them, and close the reader and stream in finally.
 */
package com.nortavio.txtbrowser.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReadTxt {

	public String getTxtContent(Context context, String txtName)
			throws IOException {
		AssetManager am = context.getAssets();
		InputStream is = null;
		BufferedReader br = null;
		StringBuffer content = new StringBuffer();
		try {
			is = am.open(txtName);
			br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = br.readLine()) != null) {
				// readLine strips line terminators, so "\n" is added back to each line; after a
				// read error, the text read so far is returned.
				content.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null)
				br.close();
			if (is != null)
				is.close();
		}

		return content.toString();
	}

	public void setCatalog(Context context) throws IOException {
		AssetManager am = context.getAssets();
		InputStream is = null;
		BufferedReader br = null;
		try {
			is = am.open("catalog.txt");
			br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			int i = 1;
			while ((line = br.readLine()) != null) {
				// Only lines without "+" get a numbered file name. For lines A, +B, C, catalog
				// gets 1.txt and 2.txt while strCatalog gets all three lines. Nothing clears
				// either list, so a second call appends the entries again.
				if (line.indexOf("+") == -1) {
					Constants.catalog.add(i++ + ".txt");
				}
				Constants.strCatalog.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null)
				br.close();
			if (is != null)
				is.close();
		}
	}
	
}
