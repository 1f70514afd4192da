package com.ralsavia.reader.model.folio;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A downloaded folio issue: the HTML pages of its folder, in the order of their file names.
 */
public class Folio {

    private final List<File> pages = new ArrayList<>();

    public Folio(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".html") || name.endsWith(".htm")) {
                    pages.add(file);
                }
            }
        }
    }

    public List<File> getPages() {
        return pages;
    }
}
