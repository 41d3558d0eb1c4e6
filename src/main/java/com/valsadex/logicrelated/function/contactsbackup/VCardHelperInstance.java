/*
 * Reads, writes and prunes a contacts backup stored as a UTF-8 vCard file, turning parsed vCard
 * properties into UserBean records and UserBean records back into vCard text. A single shared
 * instance exposes three public entry points. Each one starts a new thread, takes the class-wide
 * lock, does the file work and then reports to the given delegate from that thread. Because the
 * same lock guards every entry point, only one read, write or delete runs at a time. Deleting
 * reuses the reader and writer: it loads the file, drops contacts whose ids match, and rewrites
 * the rest.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import android.text.TextUtils;

import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.PropertyNode;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.VDataBuilder;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.VNode;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.vcard.ContactStruct;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.vcard.VCardComposer;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.vcard.VCardException;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.vcard.VCardParser;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VCardHelperInstance {

	/**
	 * Created lazily by getInstance; the lock below serves both this creation and every file
	 * operation.
	 */
	private static VCardHelperInstance instance = null;
	private static Lock reentantLock = new ReentrantLock();

	/**
	 * The null check outside the lock skips locking once the instance exists; the second check
	 * inside the lock stops two threads that both saw null from creating two instances.
	 */
	public static VCardHelperInstance getInstance() {
		if (instance == null) {
			try {
				reentantLock.lock();
				if (instance == null) {
					instance = new VCardHelperInstance();
				}
			} finally {
				reentantLock.unlock();
			}
		}
		return instance;
	}

	/**
	 * Parses the file on a new thread and passes the list to acceptContacts2FileFinish on that
	 * same thread, so a caller that touches UI must switch threads itself. The delegate is called
	 * without a null check. A missing or unparsable file still ends in the callback, with whatever
	 * list readVCardFile returned.
	 */
	public void acceptContacts2File(final String contactsFilePath, final IReadOrWritePhoneContactsDelegate iReadOrWritePhoneContactsDelegate) {

		Thread thread = new Thread() {
			public void run() {
				// Holding the shared lock for the whole read keeps it from overlapping a write or
				// delete of the file started from another call.
				reentantLock.lock();
				try {
					List<UserBean> phoneContacts = readVCardFile(contactsFilePath);
					iReadOrWritePhoneContactsDelegate.acceptContacts2FileFinish(phoneContacts);
				} finally {
					reentantLock.unlock();
				}
			}
		};
		thread.start();
	}

	/**
	 * Writes on a new thread; the delegate receives per-contact progress from writeVCardFile and
	 * then the overall result. A null or empty list finishes at once with false and leaves the
	 * file as it was.
	 */
	public void writeContacts2File(final String contactsFilePath, final List<UserBean> contacList, final IReadOrWritePhoneContactsDelegate iReadOrWritePhoneContactsDelegate) {

		Thread thread = new Thread() {
			public void run() {
				reentantLock.lock();
				try {
					boolean isScuess = writeVCardFile(contacList, contactsFilePath, iReadOrWritePhoneContactsDelegate);
					iReadOrWritePhoneContactsDelegate.writeContacts2FileFinish(isScuess);
				} finally {
					reentantLock.unlock();
				}
			}
		};
		thread.start();
	}

	/**
	 * Removes the given contacts from the backup on a new thread and reports the outcome through
	 * deleteContactsFinsish.
	 */
	public void deleteContactsList(final String contactsFilePath, final List<UserBean> contacList, final IReadOrWritePhoneContactsDelegate iReadOrWritePhoneContactsDelegate) {

		Thread thread = new Thread() {
			public void run() {
				reentantLock.lock();
				try {
					boolean isScuess = deletePointBackUpUser(contacList, contactsFilePath, iReadOrWritePhoneContactsDelegate);
					iReadOrWritePhoneContactsDelegate.deleteContactsFinsish(isScuess);
				} finally {
					reentantLock.unlock();
				}
			}
		};
		thread.start();
	}

	/**
	 * Returns one UserBean per vCard in the file, in file order. Any exception is logged and the
	 * beans built before it are returned, so on failure the result may be empty or partial.
	 */
	private List<UserBean> readVCardFile(String filename) {
		List<UserBean> userBeanList = new ArrayList<UserBean>();
		VCardParser parser = new VCardParser();
		VDataBuilder builder = new VDataBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
			String line;
			String vcardString = "";
			// readLine drops the line terminator, so appending a newline rebuilds the text with
			// uniform line breaks before it reaches the parser.
			while ((line = reader.readLine()) != null) {
				vcardString += line + "\n";
			}

			// The thrown exception is caught by the catch below, so a parse failure ends with an
			// empty list after logging.
			if (!parser.parse(vcardString, "UTF-8", builder)) {
				throw new VCardException("Could not parse vCard file: " + filename);
			}

			List<VNode> pimContacts = builder.vNodeList;
			for (VNode contact : pimContacts) {

				ArrayList<PropertyNode> ContactStruct = contact.propList;

				UserBean currentContact = new UserBean();

				for (PropertyNode propertyNode : ContactStruct) {
					LogWD.writeMsg(this, 2048, "read file --->> key:"+propertyNode.propName+"  value:"+propertyNode.propValue);
					String key = propertyNode.propName;

					// Properties with no value are skipped before any key check, so an empty FN
					// cannot clear a name.
					if (TextUtils.isEmpty(propertyNode.propValue)) {
						continue;
					}
					if (key.equals("VERSION")) {
						continue;

					} else if (key.equals("FN")) {
						currentContact.setUserName(propertyNode.propValue);

					} else if (key.equals("NAME")) {
						// NAME only fills a missing name: with FN before NAME the FN value stays;
						// with NAME before FN, FN overwrites it.
						if (currentContact.getUserName() == null)
							currentContact.setUserName(propertyNode.propValue);
					} else if (key.equals("ADR")) {
						List<String> addrValueList = propertyNode.propValue_vector;
						// An ADR whose components are all empty is dropped entirely.
						boolean isAddrEmpty = true;
						for (String d : addrValueList) {
							if (d.length() > 0) {
								isAddrEmpty = false;
								break;
							}
						}
						if (!isAddrEmpty) {

							int type = -1;

							// HOME and WORK/COMPANY overwrite any earlier type. Other unknown
							// values set 0 only while nothing is set, and POSTAL-style values
							// change nothing. For TYPE=X-FOO,WORK the type goes 0 then 2; for
							// TYPE=WORK,X-FOO it stays 2; with only POSTAL it stays -1 and falls
							// back to 1 below.
							for (String typeS : propertyNode.paramMap_TYPE) {

								if (typeS.equalsIgnoreCase("HOME")) {
									type = 1;
								} else if (typeS.equalsIgnoreCase("WORK") || typeS.equalsIgnoreCase("COMPANY")) {
									type = 2;
								} else if (typeS.equalsIgnoreCase("POSTAL") || typeS.equalsIgnoreCase("PARCEL") || typeS.equalsIgnoreCase("DOM") || typeS.equalsIgnoreCase("INTL")) {

								} else if (typeS.toUpperCase().startsWith("X-")) {
									if (type < 0) {
										type = 0;
									}
								} else {
									if (type < 0) {
										type = 0;
									}
								}
							}

							if (type < 0) {
								type = 1;
							}

							int size = addrValueList.size();

							String address = null;
							// Multi-part addresses are joined with single spaces and empty parts
							// are skipped: ["", "", "Main St", "Town"] gives "Main St Town", or
							// "Town Main St" when the default locale's country is Japan. A
							// single-part value is taken from propValue as is.
							if (size > 1) {
								StringBuilder addrBuilder = new StringBuilder();
								boolean builderIsEmpty = true;

								// Japanese addresses are joined in reverse order
								final Locale locale = Locale.getDefault();
								if (locale.getCountry().equals(Locale.JAPAN.getCountry())) {
									for (int i = size - 1; i >= 0; i--) {
										String addressPart = addrValueList.get(i);
										if (addressPart.length() > 0) {
											if (!builderIsEmpty) {
												addrBuilder.append(' ');
											}
											addrBuilder.append(addressPart);
											builderIsEmpty = false;
										}
									}
								} else {
									for (int i = 0; i < size; i++) {
										String addressPart = addrValueList.get(i);
										if (addressPart.length() > 0) {
											if (!builderIsEmpty) {
												addrBuilder.append(' ');
											}
											addrBuilder.append(addressPart);
											builderIsEmpty = false;
										}
									}
								}

								address = addrBuilder.toString().trim();
							} else {
								address = propertyNode.propValue;
							}

							UserBean.AddressInfo info = new UserBean.AddressInfo();
							info.address = address;
							info.type = type;
							// Inserting at index 0 reverses file order: two ADR lines A then B end
							// up as [B, A]. Emails and phones below are stored the same way.
							currentContact.getAddressList().add(0, info);
						}
					} else if (key.equals("ORG")) {
						int type = 1;

						List<String> orgValueList = propertyNode.propValue_vector;
						int size = orgValueList.size();

						// Unlike addresses, ORG keeps empty components, so ["Acme", ""] becomes
						// "Acme " with a trailing space; the company type is always 1.
						StringBuilder nameBuilder = new StringBuilder();
						Iterator<String> iterator = orgValueList.iterator();
						while (iterator.hasNext()) {
							nameBuilder.append(iterator.next());
							if (iterator.hasNext()) {
								nameBuilder.append(' ');
							}
						}

						String name = nameBuilder.toString();

						currentContact.setCompany(name);
						currentContact.setCompanyType(type);
					} else if (key.equals("EMAIL")) {
						int type = -1;

						// Email types are HOME 1, WORK 2 and CELL 0. Any other value gives 0 only
						// while nothing is set, and no TYPE at all gives 3.
						for (String typeS : propertyNode.paramMap_TYPE) {
							if (typeS.equalsIgnoreCase("HOME")) {
								type = 1;
							} else if (typeS.equalsIgnoreCase("WORK")) {
								type = 2;
							} else if (typeS.equalsIgnoreCase("CELL")) {
								type = 0;
							} else if (typeS.toUpperCase().startsWith("X-")) {
								if (type < 0) {
									type = 0;
								}
							} else {
								if (type < 0) {
									type = 0;
								}
							}
						}
						if (type < 0) {
							type = 3;
						}
						UserBean.EmailInfo info = new UserBean.EmailInfo();
						info.email = propertyNode.propValue;
						info.type = type;
						currentContact.getEmailList().add(0, info);

					} else if (key.equals("TEL")) {
						int type = -1;

						// Phone types are HOME 1, WORK 3, CELL 2 and PAGER 6. Other values give 0
						// only while unset, and with no TYPE the result falls back to 1. With
						// TYPE=CELL,VOICE the result is 2, since VOICE arrives after 2 is set.
						for (String typeS : propertyNode.paramMap_TYPE) {
							if (typeS.equalsIgnoreCase("HOME")) {
								type = 1;
							} else if (typeS.equalsIgnoreCase("WORK")) {
								type = 3;
							} else if (typeS.equalsIgnoreCase("CELL")) {
								type = 2;
							} else if (typeS.equalsIgnoreCase("PAGER")) {
								type = 6;
							} else if (typeS.toUpperCase().startsWith("X-")) {
								if (type < 0) {
									type = 0;
								}
							} else {
								if (type < 0) {
									type = 0;
								}
							}
						}

						if (type < 0) {
							type = 1;
						}

						UserBean.PhoneInfo info = new UserBean.PhoneInfo();
						info.number = propertyNode.propValue;
						info.type = type;
						currentContact.getPhoneList().add(0, info);

					} else if (key.equals("NOTE")) {
						currentContact.setNote(propertyNode.propValue);
					} else if (key.equals("URL")) {
						currentContact.setWebsite(propertyNode.propValue);
					} else if (key.equals("PHOTO")) {
						// 用户的头像数据
						currentContact.setAvatarDatas(propertyNode.propValue);

					} else if (key.equals("UID")) {
						// A non-numeric UID leaves the bean's id unchanged instead of failing the
						// whole read.
						try {
							currentContact.setUserId(Long
									.parseLong(propertyNode.propValue));
						} catch (final NumberFormatException e) {
						}
					}
				}
				
				// Every vCard yields a bean, even one whose properties were all skipped.
				userBeanList.add(currentContact);
			}

		} catch (Exception e) {
			LogWD.writeMsg(e);
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (Exception e) {
				}
		}
		return userBeanList;
	}

	/**
	 * Builds one ContactStruct per bean, turns it into text with VCardComposer and writes the
	 * cards back to back into a new or truncated UTF-8 file. Returns true only when every contact
	 * is written. On a caught exception the trace is printed and false is returned, and cards
	 * written before it stay in the file.
	 */
	private boolean writeVCardFile(List<UserBean> userserList, String filename, IReadOrWritePhoneContactsDelegate iReadOrWritePhoneContactsDelegate) {
		boolean success = false;
		if (userserList == null || userserList.size() == 0)
			return success;

		// Iterating a snapshot copy means changes the caller makes to its list while this thread
		// runs do not affect the loop.
		CopyOnWriteArrayList<UserBean> tListNode = new CopyOnWriteArrayList<UserBean>(userserList);

		OutputStreamWriter out = null;

		try {
			out = new OutputStreamWriter(new FileOutputStream(filename), "UTF-8");

			VCardComposer composer = new VCardComposer();
			int increaseNum = 0;

			for (UserBean userBean : tListNode) {

				ContactStruct currentContact = new ContactStruct();

				String name = userBean.getUserName();

				currentContact.name = name;

				currentContact.contactId = userBean.getUserId();

				// write phoneList:
				if (userBean.getPhoneList() != null && userBean.getPhoneList().size() > 0) {
					for (UserBean.PhoneInfo info : userBean.getPhoneList()) {
						// The phone type is passed both as the numeric type and, converted to a
						// string, as the label.
						currentContact.addPhone(info.type, info.number, String.valueOf(info.type), true);
					}
				}

				if (userBean.getEmailList() != null && userBean.getEmailList().size() > 0) {
					for (UserBean.EmailInfo info : userBean.getEmailList()) {
						currentContact.addContactmethod(1, info.type, info.email, null, true);
					}
				}

				if (userBean.getAddressList() != null && userBean.getAddressList().size() > 0) {
					for (UserBean.AddressInfo info : userBean.getAddressList()) {
						currentContact.addContactmethod(2, info.type, info.address, null, true);
					}
				}

				if (userBean.getCompany() != null) {
					currentContact.addContactmethod(4, userBean.getCompanyType(), userBean.getCompany(), null, true);
				}

				if (userBean.getNote() != null) {
					currentContact.addContactmethod(9, 0, userBean.getNote(), null, true);
				}

				if (userBean.getWebsite() != null) {
					currentContact.addContactmethod(10, userBean.getWebsiteType(), userBean.getWebsite(), null, true);
				}

				if (userBean.getImList() != null && userBean.getImList().size() > 0) {
					for (UserBean.ImInfo info : userBean.getImList()) {
						currentContact.addContactmethod(3, info.type, info.im, null, true);
					}
				}

				if (!TextUtils.isEmpty(userBean.getAvatarDatas())) {
					
					currentContact.addContactmethod(6, 0,
							userBean.getAvatarDatas(), null, true);
				}

				String vcardstring = composer.createVCard(currentContact, 2);

				LogWD.writeMsg(this, 2048, "VCardFile:"+vcardstring);
				out.write(vcardstring);
				out.write("\n");

				// The counter advances only when a delegate is present; with one, the first
				// contact reports 1 and the last reports the list size.
				if (iReadOrWritePhoneContactsDelegate != null) {
					increaseNum++;
					iReadOrWritePhoneContactsDelegate.writeContacts2FileProcess(increaseNum);
					LogWD.writeMsg(this, 2048, "writeVCardFile: "+increaseNum);
				}
			}

			success = true;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (VCardException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}
	
	/**
	 * Matches contacts by user id: each entry in deleteList removes at most the first cached
	 * contact with the same id, because the inner loop breaks after a match. A null or empty
	 * deleteList returns false without reading the file, and any exception during the read and
	 * rewrite also returns false.
	 */
	private boolean deletePointBackUpUser(List<UserBean> deleteList, String filepath, IReadOrWritePhoneContactsDelegate iReadOrWritePhoneContactsDelegate) {
		boolean isScuess = false;
		if (deleteList == null || deleteList.size() == 0) {
			return isScuess;
			
		}
		try {
			List<UserBean> cacheList = readVCardFile(filepath);
			List<UserBean> resultList = new ArrayList<UserBean>();
			// Removals go to this copy so that cacheList, which the inner loop indexes, stays
			// unchanged during the scan.
			resultList.addAll(cacheList);
			
			for (int i=0; i<deleteList.size(); i++) {
				for (int j=0; j<cacheList.size(); j++) {
					if (deleteList.get(i).getUserId() == cacheList.get(j).getUserId()) {
						resultList.remove(cacheList.get(j));
						break;
					}
				}
			}
			
			// A null delegate suppresses per-contact progress callbacks during this internal
			// rewrite. An empty result truncates the file, since the write skips an empty list.
			if (resultList.isEmpty()) {
				new FileOutputStream(filepath).close();
				isScuess = true;
			} else {
				isScuess = writeVCardFile(resultList, filepath, null);
			}
			
		} catch (Exception e) {
			
		}
		
		return isScuess;
	}

}
