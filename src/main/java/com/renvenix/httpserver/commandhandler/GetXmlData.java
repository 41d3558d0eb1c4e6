/*
 * Holds constant answer templates only, with no logic. An HTTP head string comes before each body,
 * and its %length% is filled with that body's length. The list templates have one %item% slot,
 * which takes the matching item strings joined together. Each XML body starts with the shared XML
 * declaration, while the item templates leave it out because they are placed inside a list.
 */
package com.renvenix.httpserver.commandhandler;

/**
 * Answers of the local storage server, filled by GetData2TaskInstence: %name% marks a value. A failure replaces
 * "200 OK" in the status line with "100" (404 for a missing download).
 */
public class GetXmlData {
    // root folder kinds (rootItem sdtype)
    public static final String USB = "USB";
    /**
     * Values for rootItem's %sdtype%.
     */
    public static final String SD = "SD";

    // XML answers
    public static final String header = "HTTP/1.1 200 OK\r\n"
            + "Content-Type: text/xml; charset=utf-8\r\n"
            + "Content-Length: %length%\r\n"
            + "Set-Cookie: SESSID=%cookie%; path=/\r\n"
            + "Connection: close\r\n\r\n";

    // file data to a client without a session (players, image loaders)
    public static final String openHeader = "HTTP/1.1 200 OK\r\n"
            + "Content-Type: %type%\r\n"
            + "Content-Length: %length%\r\n"
            + "Content-Range: bytes %bytes%\r\n"
            + "Accept-Ranges: bytes\r\n"
            + "Connection: close\r\n\r\n";

    /**
     * Only length and byte-range support, with no content type, cookie or body of its own.
     */
    public static final String headHeader = "HTTP/1.1 200 OK\r\n"
            + "Content-Length: %length%\r\n"
            + "Accept-Ranges: bytes\r\n"
            + "Connection: close\r\n\r\n";

    /**
     * Prepended to each complete answer, never to the item fragments.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    public static final String loginXml = XML + "<login><error>0</error></login>";

    public static final String cpuXml = XML + "<cpu><error>0</error></cpu>";

    /**
     * One root folder: %sdtype% takes USB or SD.
     */
    public static final String rootItem = "<item><name>%name%</name><path>%path%</path><sdtype>%sdtype%</sdtype>"
            + "<filesystem>%filesystem%</filesystem></item>";
    public static final String rootXml = XML + "<rootdir>%item%</rootdir>";

    public static final String fileItem = "<item><path>%path%</path><size>%size%</size><type>%type%</type>"
            + "<time>%time%</time></item>";
    public static final String fileXml = XML + "<filelist>%item%</filelist>";

    public static final String diskInfo = XML + "<diskinfo><size>%size%</size><error>%error%</error></diskinfo>";

    /**
     * Status of a running transfer: %process% is a percentage string and %curl% the byte count so
     * far.
     */
    public static final String transinfo = XML + "<transinfo><status>%status%</status><process>%process%</process>"
            + "<total>%total%</total><curl>%curl%</curl><speed>%speed%</speed><error>%error%</error></transinfo>";

    public static final String cancel = XML + "<cancel><error>%error%</error></cancel>";

    /**
     * Upload state: separate status and byte fields for the temporary file and the final file.
     */
    public static final String upinfo = XML + "<upinfo><tmpstu>%tmpstu%</tmpstu><tmbyte>%tmbyte%</tmbyte>"
            + "<filestu>%filestu%</filestu><filebyte>%filebyte%</filebyte><error>%error%</error></upinfo>";

    public static final String fileExist = XML + "<testfile><filename>%filename%</filename>"
            + "<fileexist>%fileexist%</fileexist><error>%error%</error></testfile>";

    /**
     * %num% is how many items this answer carries and %total% how many exist in all, so a client
     * can page.
     */
    public static final String dlnaFileItem = "<item><id>%id%</id><name>%name%</name><path>%path%</path>"
            + "<size>%size%</size><time>%time%</time></item>";
    public static final String dlnaFileXml = XML + "<dlnafile><num>%num%</num><total>%total%</total>%item%</dlnafile>";
}
