// Stand-in for the downloader library's file-download task (outside library)
package com.tc.lib.entity;

/** A plain file download, as opposed to a cached video task. */
public class DownloadEntity {
}
