/*
 * Holds a sender's email, name, phone and documents. The constructor seeds the document list with
 * one entry built from the given type and number. The setters return the same instance, so calls
 * can be chained.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

import java.util.ArrayList;
import java.util.List;

public class SenderVO {
	private List<DocumentVO> documentList = new ArrayList<DocumentVO>();
	private String email;
	private String name;
	private PhoneVO phone;

	public SenderVO(String email, String name,PhoneVO phoneVO, String type, String documentNumber){
		this.name = name;
		this.email = email;
		this.phone = phoneVO;
		this.documentList.add(new DocumentVO(type,documentNumber));
	}

	public SenderVO setEmail(String email) {
		this.email = email;

		return this;
	}

	public SenderVO setName(String name) {
		this.name = name;

		return this;
	}

	/**
	 * Replaces the whole list, which drops the document the constructor added. The list passed in
	 * is stored as given.
	 */
	public SenderVO setDocumentList(List<DocumentVO> documentList) {
		this.documentList = documentList;

		return this;
	}

	public SenderVO setPhone(PhoneVO phone) {
		this.phone = phone;

		return this;
	}


	public String getEmail() {
		return this.email;
	}
	
	public String getName() {
		return this.name;
	}
	
	public List<DocumentVO> getDocumentList() {
		return this.documentList;
	}
	
	public PhoneVO getPhone() {
		return this.phone;
	}
}
