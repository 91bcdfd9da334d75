/*
 * Orders File objects for listings: directories sort before plain files, and entries of the same
 * kind sort by name using a collator for the default locale.
 */
package com.ralvibex.timidityae.util;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

public class FileComparator implements Comparator<Object> {

    private Collator collator;

    public FileComparator() {
        collator = Collator.getInstance();
    }

    @Override
    public int compare(Object file, Object anotherFile) {
        // 同じインスタンスだったら

        if (file == anotherFile) {
            return 0;
        }
        // Both arguments must be File instances, because any other type fails this cast.
        File f = (File) file;
        File af = (File) anotherFile;

        // 種類の違う物通しだったら、ディレクトリを上に。
        if (f.isDirectory() && af.isFile()) {
            return -1;
        } else if (f.isFile() && af.isDirectory()) {
            return 1;
        }

        // 同じ種類だったらファイル名順に
        Collator collator = this.collator;

        return collator.compare(f.getName(), af.getName());
    }
}
