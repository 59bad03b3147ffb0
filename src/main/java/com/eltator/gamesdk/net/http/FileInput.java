package com.eltator.gamesdk.net.http;

import java.io.File;

/**
 * A file part of a form request: the form field, the file name and the file.
 */
public class FileInput {
    /**
     * The form field name the file is sent under.
     */
    public String key;
    /**
     * The file name sent with the part.
     */
    public String filename;
    public File file;
}
