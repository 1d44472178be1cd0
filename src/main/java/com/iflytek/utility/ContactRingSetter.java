/*
 * Sets one ringtone on a list of contacts on a worker thread: start stores the inputs and starts a
 * thread that runs this object, and run goes through the list until it ends or cancel is called.
 */
package com.iflytek.utility;

import android.content.Context;

import java.util.List;

/**
 * 联系人铃声设置器
 */
public class ContactRingSetter implements Runnable {

	public static interface RingCompleteListener {
		void onSetRingComplete(List<ContactInfo> contacts);
	}

	private boolean cancelled = false;
	private boolean running = false;

	private List<ContactInfo> contacts;
	private Thread worker;
	private String ringPath;
	private String ringName;
	private Context context;
	
	private RingCompleteListener listener;

	/**
	 * Copies the ring name and path onto the contact only when the helper reports success, so a
	 * failed contact keeps its old values.
	 */
	private boolean setContactRing(ContactInfo contact)
	{
		boolean result = ContactRingHelper.setRingtone(context, ringPath, ringName, contact.getId());
		if (result) {
			contact.mRingName = ringName;
			contact.mRingPath = ringPath;
		}
		return result;
	}

	public void cancel() {
		cancelled = true;
	}

	public void start(Context context, List<ContactInfo> contacts, String ringPath, String ringName,
			RingCompleteListener listener) {
		
		// A call while a pass is running, or with a null context or a null or empty list, is
		// ignored and the listener is not called.
		if (running || null == context || null == contacts || contacts.isEmpty()) {
			return;
		}

		this.listener = listener;
		this.ringPath = ringPath;
		this.ringName = ringName;
		this.cancelled = false;
		this.running = true;
		this.context = context;
		this.contacts = contacts;

		this.worker = new Thread(this);
		this.worker.start();
	}

	@Override
	public void run() {
		final int size = contacts.size();
		for (int i = 0; !cancelled && i < size; ++i) {
			setContactRing(contacts.get(i));
		}

		// The listener runs on the worker thread, after the setter is free for the next start. It
		// is skipped after a cancel.
		running = false;
		if (!cancelled && listener != null) {
			listener.onSetRingComplete(contacts);
		}
	}
}
