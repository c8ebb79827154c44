/*
 * Reads build.prop from the system root directory into a Properties table once, at creation, and
 * answers lookups from that snapshot.
 */
package com.norrobex.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Accessor for build.prop.
 */
public class BuildProperties {
	
	private final Properties props;

	private BuildProperties() throws IOException {
        props = new Properties();
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            props.load(in);
        } finally {
            in.close();
        }
    }
	
	/**
	 * Throws IOException when build.prop cannot be opened or read; the stream is closed either
	 * way.
	 */
	public static BuildProperties create() throws IOException {
		return new BuildProperties();
	}

	public String getProperty(String name, String def) {
		// Returns def when the name is absent from the file.
		return props.getProperty(name, def);
	}

}
