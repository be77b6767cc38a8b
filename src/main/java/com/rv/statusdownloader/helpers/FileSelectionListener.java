package com.rv.statusdownloader.helpers;

import java.io.File;

/**
 * Reports a tapped media item along with its list index and media type.
 */
public interface FileSelectionListener {

    public void onFileSelected(int position, File mediaFile, String mediaType);
}
