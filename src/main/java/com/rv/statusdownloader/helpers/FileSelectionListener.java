package com.rv.statusdownloader.helpers;

import java.io.File;

/**
 * Reports a tapped media item along with its list index and the action asked for.
 */
public interface FileSelectionListener {

    public void onFileSelected(int position, File mediaFile, String action);
}
