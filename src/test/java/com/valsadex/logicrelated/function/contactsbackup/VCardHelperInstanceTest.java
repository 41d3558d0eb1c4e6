/*
 * Tests contacts backup through the VCardHelperInstance singleton, whose file write and read
 * report back through callbacks on an IReadOrWritePhoneContactsDelegate. The Delegate here stores
 * the file results and opens a one-shot latch, and each test waits up to 20 seconds on it before
 * asserting. One test writes two contacts and reads them back. One reads a hand-written file that
 * mixes a vCard 2.1 card and a 3.0 card. One reads a card that has no END line.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Contacts backup: contacts go to a .vcf file and come back from it. */
@RunWith(RobolectricTestRunner.class)
public class VCardHelperInstanceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Only the two file callbacks store a result and count down the latch. The others do nothing,
     * so a result sent to them would leave the latch closed and fail the await by timeout.
     */
    private static class Delegate implements IReadOrWritePhoneContactsDelegate {
        /**
         * A count of one means the first file callback releases the waiter, so each Delegate
         * serves a single operation.
         */
        final CountDownLatch done = new CountDownLatch(1);
        List<UserBean> read;
        boolean written;

        public void acceptPhoneContactsFinish(List<UserBean> list) {
        }

        public void writePhoneContactsFinish(boolean b) {
        }

        public void acceptContacts2FileFinish(List<UserBean> list) {
            read = list;
            done.countDown();
        }

        public void writeContacts2FileFinish(boolean b) {
            written = b;
            done.countDown();
        }

        public void writeContacts2FileProcess(int process) {
        }

        public void deleteContactsFinsish(boolean b) {
        }
    }

    /**
     * Builds a contact with one phone of the given type and one email, whose type is always 2.
     */
    private static UserBean contact(long id, String name, String number, int phoneType, String email) {
        UserBean bean = new UserBean();
        bean.setUserId(id);
        bean.setUserName(name);
        UserBean.PhoneInfo phone = new UserBean.PhoneInfo();
        phone.number = number;
        phone.type = phoneType;
        bean.getPhoneList().add(phone);
        UserBean.EmailInfo mail = new UserBean.EmailInfo();
        mail.email = email;
        mail.type = 2;
        bean.getEmailList().add(mail);
        return bean;
    }

    /**
     * Blocks until acceptContacts2File reports. Asserting the await result turns a timeout into a
     * failure instead of a null list.
     */
    private static List<UserBean> read(String path) throws InterruptedException {
        Delegate d = new Delegate();
        VCardHelperInstance.getInstance().acceptContacts2File(path, d);
        assertTrue(d.done.await(20, TimeUnit.SECONDS));
        return d.read;
    }

    @Test
    public void writtenContactsReadBackTheSame() throws Exception {
        String path = new File(tmp.getRoot(), "contacts.vcf").getPath();
        // The name holds a comma and non-ASCII letters, so both escaping and character encoding
        // must survive the round trip.
        UserBean first = contact(7, "张伟, Jr.", "+86 138 0013 8000", 2, "zw@example.com");
        UserBean.PhoneInfo work = new UserBean.PhoneInfo();
        work.number = "010-6252 0000";
        work.type = 3;
        first.getPhoneList().add(work);
        List<UserBean> contacts = Arrays.asList(first, contact(8, "Anna Smith", "555 0100", 1, "anna@example.org"));

        Delegate w = new Delegate();
        VCardHelperInstance.getInstance().writeContacts2File(path, contacts, w);
        assertTrue(w.done.await(20, TimeUnit.SECONDS));
        assertTrue(w.written);

        List<UserBean> back = read(path);
        assertEquals(2, back.size());
        // Contacts are compared by index, so reading must keep the order they were written in.
        for (int i = 0; i < 2; i++) {
            UserBean in = contacts.get(i);
            UserBean out = back.get(i);
            assertEquals(in.getUserName(), out.getUserName());
            assertEquals(in.getUserId(), out.getUserId());
            // Phones are compared as sets of "type:number" strings, such as "2:+86 138 0013 8000"
            // and "3:010-6252 0000", so their order may change but no type or number may.
            assertEquals(phones(in), phones(out));
            assertEquals(in.getEmailList().get(0).email, out.getEmailList().get(0).email);
            // The email type must come back as the 2 that contact() wrote.
            assertEquals(2, out.getEmailList().get(0).type);
        }
    }

    /**
     * Builds the "type:number" strings used above, so a duplicate phone entry would count once.
     */
    private static Set<String> phones(UserBean bean) {
        Set<String> set = new HashSet<>();
        for (UserBean.PhoneInfo p : bean.getPhoneList()) {
            set.add(p.type + ":" + p.number);
        }
        return set;
    }

    @Test
    public void fileOfAnotherPhoneWithTwoCardsGivesTwoContacts() throws Exception {
        File file = tmp.newFile("other.vcf");
        // The first card is version 2.1. Its quoted-printable lines end in "=" as a soft break
        // that joins the next line, and its NOTE is folded by a line starting with one space. The
        // second card is version 3.0. Its FN is folded by a line starting with two spaces, and its
        // TEL carries an "item1." group prefix.
        String vcf = "BEGIN:VCARD\r\nVERSION:2.1\r\n"
                + "N;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=E7=8E=8B;=E8=8A=B3;;;\r\n"
                + "FN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=E7=8E=8B=E8=8A=B3=\r\n=20Li\r\n"
                + "TEL;CELL;PREF:13900001111\r\n"
                + "NOTE:first line\r\n continued\r\n"
                + "END:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:3.0\r\n"
                + "FN:Bob\r\n  Jones\r\n"
                + "item1.TEL;TYPE=WORK,VOICE:+1 555 0199\r\n"
                + "EMAIL;TYPE=INTERNET,HOME:bob@example.net\r\n"
                + "END:VCARD\r\n";
        Files.write(file.toPath(), vcf.getBytes(StandardCharsets.UTF_8));

        List<UserBean> back = read(file.getPath());
        assertEquals(2, back.size());
        assertEquals("王芳 Li", back.get(0).getUserName());
        assertEquals("13900001111", back.get(0).getPhoneList().get(0).number);
        // The test expects the CELL phone to map to type 2, the WORK phone to 3 and the HOME email
        // to 1.
        assertEquals(2, back.get(0).getPhoneList().get(0).type);
        // In the 2.1 card the space after the fold is kept, giving "first line continued". In the
        // 3.0 card one of the two leading spaces is dropped, giving "Bob Jones".
        assertEquals("first line continued", back.get(0).getNote());
        assertEquals("Bob Jones", back.get(1).getUserName());
        assertEquals(3, back.get(1).getPhoneList().get(0).type);
        assertEquals("bob@example.net", back.get(1).getEmailList().get(0).email);
        assertEquals(1, back.get(1).getEmailList().get(0).type);
    }

    @Test
    public void brokenFileGivesNoContacts() throws Exception {
        File file = tmp.newFile("broken.vcf");
        // This card uses bare LF line ends and has no END:VCARD line.
        Files.write(file.toPath(), "BEGIN:VCARD\nVERSION:3.0\nFN:Cut Off\nTEL:123\n".getBytes(StandardCharsets.UTF_8));
        List<UserBean> back = read(file.getPath());
        // The expected result is an empty list, so the reader must neither return null nor keep
        // the cut-off contact.
        assertEquals(new ArrayList<UserBean>(), back);
    }
}
