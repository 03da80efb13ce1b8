/*
 * Callback that receives the list of contacts chosen once selection completes.
 */
package com.velmemex.education.aliim.sample;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.List;

public interface ISelectContactListener {

	public void onSelectCompleted(List<IYWContact> selectedContacts);

}
