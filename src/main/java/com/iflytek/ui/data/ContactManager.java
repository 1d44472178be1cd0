/*
 * Keeps one process-wide contact list, created lazily by getInstance. The setters store the
 * caller's lists by reference, so getContacts, clear and updateContact all act on that same list
 * object.
 */
package com.iflytek.ui.data;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * 通讯录列表管理
 */
public class ContactManager {

	List<ContactInfo> contacts;
	List<SingleNumContactInfo> singleNumContacts;

	private static ContactManager instance;

	public static final ContactManager getInstance() {
		if (instance == null) {
			instance = new ContactManager();
		}
		return instance;
	}

	/**
	 * Puts contact at the position of the entry with the same id. Nothing happens when the list is
	 * empty, the id is empty, or no entry matches. Returning right after the remove and add stops
	 * the for-each loop from going on over a changed list.
	 */
	public void updateContact(ContactInfo contact) {
		String id = contact.getId();
		if (isEmpty() || StringUtils.isEmpty(id)) {
			return;
		}
		for (ContactInfo ci : contacts) {
			if (id.equals(ci.getId())) {
				int index = contacts.indexOf(ci);
				contacts.remove(ci);
				contacts.add(index, contact);
				return;
			}
		}
	}

	public void setContacts(List<ContactInfo> contacts) {
		this.contacts = contacts;
	}

	public void setContactsWithSingleNum(List<ContactInfo> contacts, List<SingleNumContactInfo> singleNumContacts) {
		this.contacts = contacts;
		this.singleNumContacts = singleNumContacts;
	}

	public boolean isEmpty() {
		return contacts == null || contacts.isEmpty();
	}

	public void clear() {
		if (contacts != null) {
			contacts.clear();
		}
	}

	public List<ContactInfo> getContacts() {
		return contacts;
	}
}
