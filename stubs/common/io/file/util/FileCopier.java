// Stand-in for the file utility library's FileCopier (outside library): copies a file or folder into a folder.
package common.io.file.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileCopier {

    public static void copy(File source, File targetDir) throws IOException {
        File target = new File(targetDir, source.getName());
        if (source.isDirectory()) {
            target.mkdirs();
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, target);
                }
            }
        } else {
            targetDir.mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
