// Stand-in for the Matisse image picker (not served by any registry): only obtainResult, which
// reads the result of the system picker (ACTION_GET_CONTENT / ACTION_PICK / photo picker) the app
// launches: every item of the Intent's ClipData, plus its data Uri if that is not among them.
// Returns an empty list when the Intent is null or carries no Uri.
package com.zhihu.matisse;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class Matisse {
    private Matisse() {
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null && !result.contains(uri)) {
                    result.add(uri);
                }
            }
        }
        Uri single = data.getData();
        if (single != null && !result.contains(single)) {
            result.add(0, single);
        }
        return result;
    }
}
