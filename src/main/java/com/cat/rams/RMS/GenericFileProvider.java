/*
 * Subclasses FileProvider without adding members, so all its content-URI file sharing is
 * inherited.
 */
package com.cat.rams.RMS;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
