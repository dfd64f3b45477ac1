// Stand-in for Matisse (com.zhihu.matisse), not served by any registry: from(fragment).choose(kinds, exclusive)
// starts a pick (see SelectionCreator); obtainResult(data) gives the picked images as file Uris.
package com.zhihu.matisse;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Matisse {
    private final Fragment fragment;

    private Matisse(Fragment fragment) {
        this.fragment = fragment;
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment);
    }

    /**
     * Both arguments are ignored here; Matisse offers only the given kinds.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(fragment);
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("select_result");
        if (paths != null) {
            for (String path : paths) {
                uris.add(Uri.fromFile(new File(path)));
            }
        }
        return uris;
    }
}
