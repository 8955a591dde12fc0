package com.zenriria.ghr.uerbean;

/**
 * Holds one AllGrantInfo record from the schema below. Every element there is an optional
 * xs:string, so any field stays null when its element is absent.
 */
public class AllGrantInfo {
	/*
	<?xml version="1.0" encoding="UTF-8" standalone="yes"?>
	<xs:schema elementFormDefault="qualified" 
	targetNamespace="http://tempuri.org/"
	xmlns:xs="http://www.w3.org/2001/XMLSchema">
	<xs:element name="AllGrantInfo">
	<xs:complexType>
	<xs:sequence>
	<xs:element name="FK" minOccurs="0" type="xs:string"/>
	<xs:element name="Name" minOccurs="0" type="xs:string"/>
	<xs:element name="AuthorWay" minOccurs="0" type="xs:string"/>
	<xs:element name="BeginDate" minOccurs="0" type="xs:string"/>
	<xs:element name="EndDate" minOccurs="0" type="xs:string"/>
	<xs:element name="AuthorFlows" minOccurs="0" type="xs:string"/>
	<xs:element name="DeptName" minOccurs="0" type="xs:string"/>
	<xs:element name="Status" minOccurs="0" type="xs:string"/>
	<xs:element name="CreateDate" minOccurs="0" type="xs:string"/>
	<xs:element name="CreateBy" minOccurs="0" type="xs:string"/>
	<xs:element name="FlowNo" minOccurs="0" type="xs:string"/>
	<xs:element name="FromStaffNo" minOccurs="0" type="xs:string"/>
	<xs:element name="ToStaffNo" minOccurs="0" type="xs:string"/>
	<xs:element name="UseSta" minOccurs="0" type="xs:string"/>
	<xs:element name="FlowName" minOccurs="0" type="xs:string"/>
	<xs:element name="CancelDate" minOccurs="0" type="xs:string"/>
	</xs:sequence>
	</xs:complexType>
	</xs:element>
	</xs:schema>*/
	private String FK;
	private String Name;
	private String AuthorWay;
	/**
	 * BeginDate, EndDate and CreateDate stay in the service's text form. Nothing here parses or
	 * checks them, so comparing two dates means parsing them first.
	 */
	private String BeginDate;
	private String EndDate;
	private String AuthorFlows;
	private String DeptName;
	private String Status;
	private String CreateDate;
	private String CreateBy;
	private String FlowNo;
	
	public String getCancelDate() {
		return CancelDate;
	}
	public void setCancelDate(String cancelDate) {
		CancelDate = cancelDate;
	}
	/**
	 * Staff numbers are kept as text, so a value such as "007" keeps its leading zeros.
	 */
	public String getFromStaffNo() {
		return FromStaffNo;
	}
	public void setFromStaffNo(String fromStaffNo) {
		FromStaffNo = fromStaffNo;
	}
	/**
	 * This field and the ones below are declared after methods that use them. Java allows this,
	 * and moving them changes nothing.
	 */
	private String FromStaffNo;
	public void setUseSta(String useSta) {
		UseSta = useSta;
	}
	private String ToStaffNo;
	private String UseSta;
	private String FlowName;
	private String CancelDate;
	
	
	public String getFK() {
		return FK;
	}
	public void setFK(String fK) {
		FK = fK;
	}
	public String getFlowName() {
		return FlowName;
	}
	public void setFlowName(String flowName) {
		FlowName = flowName;
	}
	public void setFlowNo(String flowNo) {
		FlowNo = flowNo;
	}
	public String getToStaffNo() {
		return ToStaffNo;
	}
	public void setToStaffNo(String toStaffNo) {
		ToStaffNo = toStaffNo;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getBeginDate() {
		return BeginDate;
	}
	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}
	public void setAuthorWay(String authorWay) {
		AuthorWay = authorWay;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public void setAuthorFlows(String authorFlows) {
		AuthorFlows = authorFlows;
	}
	public void setDeptName(String deptName) {
		DeptName = deptName;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getCreateBy() {
		return CreateBy;
	}
	public void setCreateBy(String createBy) {
		CreateBy = createBy;
	}
}
