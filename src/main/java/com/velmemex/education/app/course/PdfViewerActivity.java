/*
 * Displays a downloaded PDF whose path comes from the "file_path" intent extra. A missing file
 * shows a toast asking the user to delete and download it again.
 */
package com.velmemex.education.app.course;

import android.os.Bundle;

import com.github.barteksc.pdfviewer.PDFView;
import com.talsalin.education.R;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.utils.MToast;

import java.io.File;

public class PdfViewerActivity extends BackBaseNativeActivity {

    private String filePath;

    private PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        pdfView = (PDFView) getView(R.id.pdfView);

        filePath = getIntent().getStringExtra("file_path");

        // The extra must be present, since constructing a File from a null path throws
        // NullPointerException.
        File file = new File(filePath);
        if (file.exists()) {
            pdfView.fromFile(file)
                    .load();

        } else {
            MToast.t("文件不存在，请删除重新下载");
        }

    }
}
