// Stand-in for the crash hunter's associated file: a file posted with a report, taken from a path
// or, without one, from the given content.
package com.netease.androidcrashhandler.other;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class NTAssociatedFile {
    private final String path;
    private final String content;
    private final String name;

    public NTAssociatedFile(String path, String content, String name) {
        this.path = path;
        this.content = content;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getContent() throws IOException {
        if (path == null) {
            return content;
        }
        FileInputStream in = new FileInputStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
