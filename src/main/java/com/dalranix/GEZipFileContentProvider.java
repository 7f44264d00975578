/*
 * Serves files from expansion zip archives under the authority string returned below.
 */
package com.dalranix;

import com.android.vending.expansion.zipfile.APEZProvider;

public class GEZipFileContentProvider extends APEZProvider {
public String getAuthority()
{
     return "com.dalranix.provider.GEZipFileContentProvider";
}
}
