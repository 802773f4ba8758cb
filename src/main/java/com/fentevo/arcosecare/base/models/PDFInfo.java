/*
 * Plain data holder: five public fields and no methods of its own.
 */
package com.fentevo.arcosecare.base.models;

import java.io.File;

public class PDFInfo {
    public String PdfSimpleName;
    public String PdfAbsolutePath;
    public long PdfSize;
    public File PdfAbsoluteFile;
    public String PdfCreationDate;
}
