/*
 * Classifies a file by its extension into a numeric type mark and one of four coarse groups.
 * initWithFileInfo copies the name, path and size from a FileInfo and takes the upper-cased text
 * after the last dot as the type. It then asks getFileTypeMark for a FileTypeMarked number, folds
 * that number into dlnaType and formats the modification time. getFileTypeMark compares the
 * extension against fixed names and against the hyphen-separated format strings, which isExist
 * splits and checks token by token. The first matching branch wins, so the order of the checks
 * decides the mark for any extension that could match in more than one place.
 */
package com.renvenix.filesclassify;

import com.renvenix.bean.FileInfo;
import com.renvenix.utils.UtilTools;

import java.util.Date;

public class DLNAFileDBInfo {
    public String filePath ;
    public String fileName ;
    /**
     * Upper-cased text after the last dot of fileName, or the whole name when it has no dot.
     */
    public String fileType ;
    // 1 = music, 2 = video, 3 = picture, 4 = document
    public int dlnaType;
    public long  fileSize;
    /**
     * Modification time rendered as text by UtilTools.dateFormat, so its layout is whatever that
     * helper produces.
     */
    public String  fileTime;

    /**
     * Hyphen-separated upper-case extensions; isExist splits on '-' and needs an exact token
     * match, so entries must stay upper-case and contain no hyphen.
     */
    private final String SupportVideoFormat = "3G2-3GP-ASF-AVI-DIVX-FLV-M4V-MKV-MOV-MP4-MPG-M2TS-RM-RMVB-SWF-TS-TP-VOB-WEBM-WMV" ;
    private final String NoSupportVideoFormat = "" ;

    private final String SupportMusicFormat = "MP3-M4A-WAV-AAC-AIFF-AIFC-CAF-AIF-ADTS-SND-AU-SD2-AC3" ;
    /**
     * Checked only after SupportMusicFormat fails, so an extension listed in both strings would be
     * marked as supported.
     */
    private final String NoSupportMusicFormat = "OGG-PCM-WMA-APE-AAC PROTECTED-MP3 VBR-AUDIBLE-FLAC-APPLE LOSSLESS-M4P" ;

    /**
     * getFileTypeMark returns the int codes, not the constants, and initWithFileInfo compares
     * those ints to choose dlnaType, so giving two constants the same number would merge them.
     */
    public enum FileTypeMarked {

        FileTypeMarkedNone(0),
        FileTypeMarkedFolder(1),
        FileTypeMarkedPic(2),
        FileTypeMarkedPicNoSupport(3) ,
        FileTypeMarkedMusic(4),
        FileTypeMarkedMusicNoSupport(5),
        FileTypeMarkedMovie(6),
        FileTypeMarkedMovieNoSupport(7),
        FileTypeMarkedDocument(8),
        FileTypeMarkedDocumentNoSupport(9),
        FileTypeMarkedTXT(10),
        FileTypeMarkedXLS(11)	,
        FileTypeMarkedPPT(12),
        FileTypeMarkedPDF(13),
        FileTypeMarkedHTML(14),
        FileTypeMarkedVCF(15),
        FileTypeMarkedAPKNoSupport(16),
        FileTypeMarkedCHMNoSupport(17),
        FileTypeMarkedSWFNoSupport(18),
        FileTypeMarkedZIPNoSupport(19),
        FileTypeMarkedRARNoSupport(20);

        private int fileTypeMarked = 0;

        private FileTypeMarked(int FileTypeMarked){
            fileTypeMarked = FileTypeMarked ;
        }
        public int getFileTypeMarked(){
            return fileTypeMarked ;
        }
    };

    private static String FOLDER_TYPE = "DIR";
    /**
     * fileName must be non-null because split is called on it directly. Example: 'Clip.final.mkv'
     * splits into Clip, final and mkv, so fileType is MKV, the mark is 6 and dlnaType becomes 2.
     */
    public void initWithFileInfo(FileInfo fileInfo){
        fileName = fileInfo.getFileName() ;
        String[] fileNameArray =  fileName.split("\\.");
        fileType = (fileNameArray[(fileNameArray.length-1)]).toUpperCase() ;
        filePath = fileInfo.getFilePath() ;
        fileSize = fileInfo.getFileSize();
        int FileTypeMarked = getFileTypeMark(fileType) ;
        // Supported and unsupported variants share one group: both music marks give 1, movie marks
        // give 2 and picture marks give 3. The document, PDF, PPT, TXT, XLS and HTML marks give 4,
        // and any other mark, such as folder, none, APK, CHM or ZIP, leaves dlnaType unchanged.
        if(FileTypeMarked == com.renvenix.filesclassify.DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedMusic.getFileTypeMarked() || FileTypeMarked ==com.renvenix.filesclassify.DLNAFileDBInfo. FileTypeMarked.FileTypeMarkedMusicNoSupport.getFileTypeMarked() ){
            dlnaType = 1 ;
        }else if(FileTypeMarked == com.renvenix.filesclassify.DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedMovie.getFileTypeMarked() || FileTypeMarked ==com.renvenix.filesclassify.DLNAFileDBInfo. FileTypeMarked.FileTypeMarkedMovieNoSupport.getFileTypeMarked() ){
            dlnaType = 2 ;
        }else if(FileTypeMarked == com.renvenix.filesclassify.DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedPic.getFileTypeMarked() || FileTypeMarked ==com.renvenix.filesclassify.DLNAFileDBInfo. FileTypeMarked.FileTypeMarkedPicNoSupport.getFileTypeMarked() ){
            dlnaType = 3 ;
        }else if(        FileTypeMarked ==com.renvenix.filesclassify.DLNAFileDBInfo. FileTypeMarked.FileTypeMarkedDocument.getFileTypeMarked() ||
                FileTypeMarked ==com.renvenix.filesclassify.DLNAFileDBInfo. FileTypeMarked.FileTypeMarkedDocumentNoSupport.getFileTypeMarked() ||
                FileTypeMarked ==com.renvenix.filesclassify.DLNAFileDBInfo. FileTypeMarked.FileTypeMarkedPDF.getFileTypeMarked() ||
                FileTypeMarked ==com.renvenix.filesclassify.DLNAFileDBInfo. FileTypeMarked.FileTypeMarkedPPT.getFileTypeMarked() ||
                FileTypeMarked ==com.renvenix.filesclassify.DLNAFileDBInfo. FileTypeMarked.FileTypeMarkedTXT.getFileTypeMarked() ||
                FileTypeMarked ==com.renvenix.filesclassify.DLNAFileDBInfo. FileTypeMarked.FileTypeMarkedXLS.getFileTypeMarked() ||
                FileTypeMarked ==com.renvenix.filesclassify.DLNAFileDBInfo. FileTypeMarked.FileTypeMarkedHTML.getFileTypeMarked()
                ){
            dlnaType = 4 ;
        }

        // The value from getFileMotifyTime goes to Date(long), which reads it as milliseconds
        // since the epoch.
        Date date = new Date(fileInfo.getFileMotifyTime());
        fileTime = UtilTools.dateFormat(date);
    }

    /**
     * Upper-cases the argument so matching ignores case, then walks the branches top to bottom and
     * stops at the first hit; an extension that matches nothing returns 0, the FileTypeMarkedNone
     * code. Example: 'Mp3' becomes MP3, misses the folder and picture names, is found in
     * SupportMusicFormat and gives 4.
     */
    public int getFileTypeMark(String findString){
        com.renvenix.filesclassify.DLNAFileDBInfo.FileTypeMarked FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedNone ;
        String findStr = findString.toUpperCase() ;
        if (findStr.equals(FOLDER_TYPE))
            FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedFolder;
        else if (findStr.equals("TIFF") || findStr.equals("TIF")
                || findStr.equals("JPG")
                || findStr.equals("JPEG")
                || findStr.equals("GIF")
                || findStr.equals("PNG")
                || findStr.equals("ICO")
                || findStr.equals("ICNS")
                || findStr.equals("CUR")
                || findStr.equals("XBM")
                || findStr.equals("BMP")
                || findStr.equals("BMPF")|| findStr.equals("NEF"))
            FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedPic;
        else if (findStr.equals("TIF"))
            FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedPicNoSupport;
        else if (isExist(findString, SupportMusicFormat, findStr))
            FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedMusic;
        else if (isExist(findString, NoSupportMusicFormat, findStr))
            FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedMusicNoSupport;
        else if (isExist(findString, SupportVideoFormat, findStr))
            FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedMovie;
        else if (isExist(findString, NoSupportVideoFormat, findStr))
            FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedMovieNoSupport;
        else if (findStr.equals("DOC")
                || findStr.equals("DOCX")
                || findStr.equals("PAGES")
                || findStr.equals("RTF"))
            FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedDocument;
        else if (findStr.equals("TXT"))
            FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedTXT;
        else if (findStr.equals("XLS")
                || findStr.equals("XLSX")
                || findStr.equals("NUMBERS"))
            FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedXLS;
        else if (findStr.equals("PPT")
                || findStr.equals("PPTX")
                || findStr.equals("KEY")
                || findStr.equals("KEYNOTE"))
            FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedPPT;
        else if (findStr.equals("PDF"))
            FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedPDF;
        else if (findStr.equals("HTML")
                || findStr.equals("HTM")
                || findStr.equals("XML")
                || findStr.equals("XHTML"))
            FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedHTML;
        else if (findStr.equals("APK"))
            FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedAPKNoSupport;
        else if (findStr.equals("CHM"))
            FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedCHMNoSupport;
        else if (findStr.equals("SWF"))
            FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedSWFNoSupport;
        else if (findStr.equals("ZIP")||findStr.equals("RAR"))
            FileTypeMarked = DLNAFileDBInfo.FileTypeMarked.FileTypeMarkedZIPNoSupport;

        return FileTypeMarked.getFileTypeMarked();
    }

    /**
     * Unlike initWithFileInfo, this keeps the extension's original case, so 'a.Txt' returns 'Txt'.
     * split drops trailing empty pieces, so 'song.' returns 'song'.
     */
    public String getFileType(String fileName){
        String fileType = null ;
        String[] fileNameArray =  fileName.split("\\.");
        fileType =  fileNameArray[(fileNameArray.length-1)];

        return fileType ;
    }

    /**
     * Splits findFormatString on '-' and returns true at the first token equal to findStr.
     * compareTo is case-sensitive, so findStr must already be upper-case to match the lists.
     * Example: MKV against SupportVideoFormat matches the eighth token and the loop stops there.
     */
    public boolean isExist(String findString, String findFormatString, String findStr){
        boolean bFind = false;
        String[] formats_array = findFormatString.split("-");
        for (int i = 0; i < formats_array.length; i++){
            if(formats_array[i].compareTo(findStr) == 0){
                bFind = true;
                break;
            }
        }
        return bFind;
    }
}
