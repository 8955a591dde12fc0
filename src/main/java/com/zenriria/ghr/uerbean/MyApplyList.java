/*
 * Holds one application list row as strings mirroring the sample XML below, plus a static helper
 * that pulls single fields out of the packed FlowComment text. findByCom splits that text on '|'
 * and, for some keys, one part further on '&'. It picks the position from the key and from which
 * of three localized flow names the flowName argument equals. The row is Serializable, and the
 * split arrays are static and shared by every call.
 */
package com.zenriria.ghr.uerbean;

import android.content.Context;

import com.zenriria.ghr.R;

import java.io.Serializable;

public class MyApplyList implements Serializable{
	
	/*<?xml version="1.0" encoding="utf-8"?>
	<ArrayOfMyApplyList xmlns:i="http://www.w3.org/2001/XMLSchema-instance" xmlns="http://tempuri.org/">
	<MyApplyList>
	<PageRownum>1</PageRownum>
	<WorkID>84</WorkID>
	<FormNo></FormNo>
	<CreateBy></CreateBy>
	<CreateDate>2013-11-08</CreateDate>
	<ApplyStaffNoName></ApplyStaffNoName>
	<FlowStatus>申请中</FlowStatus>
	<FlowComment>||0|我的离职申请|1|1|20131108123838039761|83|28||2013-11-08|83&amp;3|403&amp;90|</FlowComment>
	<IsBatch>0</IsBatch>
	<FlowNo i:nil="true" />
	<FlowName i:nil="true" />
	<Attachment i:nil="true" />
	<PhotoURL i:nil="true" /></MyApplyList>
	*/
	
	
	private String PageRownum;
	private String WorkID;
	private String FormNo;
	private String CreateBy;
	private String CreateDate;
	private String ApplyStaffNoName;
	private String FlowStatus;
	/**
	 * Packed '|'-separated text that findByCom reads by position, so any change to its layout has
	 * to be matched by the indexes there.
	 */
	private String FlowComment;
	private String IsBatch;
	private String FlowNo;
	private String FlowName;
	private String Attachment;
	private String PhotoURL;
	private String CanWaste;
	private String SignType;
	private String FK_Node; // 节点编号
	/**
	 * Of the three fields declared below, only Sta has a getter; StaName and IsPassName can be set
	 * but not read from outside.
	 */
	public String getSta() {
		return Sta;
	}
	public void setSta(String sta) {
		Sta = sta;
	}
	public void setStaName(String staName) {
		StaName = staName;
	}
	public void setIsPassName(String isPassName) {
		IsPassName = isPassName;
	}
	private String Sta; // 状态
	private String StaName; 
	private String IsPassName;
	
	public String getSignType() {
		return SignType;
	}
	public void setSignType(String signType) {
		SignType = signType;
	}
	private String FK_AgentEmp; // 代理人
	public String getFK_AgentEmp() {
		return FK_AgentEmp;
	}
	public void setFK_AgentEmp(String fK_AgentEmp) {
		FK_AgentEmp = fK_AgentEmp;
	}
	public String getFK_Node() {
		return FK_Node;
	}
	public void setFK_Node(String fK_Node) {
		FK_Node = fK_Node;
	}
	public void setPageRownum(String pageRownum) {
		PageRownum = pageRownum;
	}
	public String getWorkID() {
		return WorkID;
	}
	public void setWorkID(String workID) {
		WorkID = workID;
	}
	public String getFormNo() {
		return FormNo;
	}
	public void setFormNo(String formNo) {
		FormNo = formNo;
	}
	public String getCreateBy() {
		return CreateBy;
	}
	public void setCreateBy(String createBy) {
		CreateBy = createBy;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getApplyStaffNoName() {
		return ApplyStaffNoName;
	}
	public void setApplyStaffNoName(String applyStaffNoName) {
		ApplyStaffNoName = applyStaffNoName;
	}
	public String getFlowStatus() {
		return FlowStatus;
	}
	public void setFlowStatus(String flowStatus) {
		FlowStatus = flowStatus;
	}
	public String getFlowComment() {
		return FlowComment;
	}
	public void setFlowComment(String flowComment) {
		FlowComment = flowComment;
	}
	public String getIsBatch() {
		return IsBatch;
	}
	public void setIsBatch(String isBatch) {
		IsBatch = isBatch;
	}
	public String getFlowNo() {
		return FlowNo;
	}
	public void setFlowNo(String flowNo) {
		FlowNo = flowNo;
	}
	public String getFlowName() {
		return FlowName;
	}
	public void setFlowName(String flowName) {
		FlowName = flowName;
	}
	public String getAttachment() {
		return Attachment;
	}
	public void setAttachment(String attachment) {
		Attachment = attachment;
	}
	public String getPhotoURL() {
		return PhotoURL;
	}
	public void setPhotoURL(String photoURL) {
		PhotoURL = photoURL;
	}
	public String getCanWaste() {
		return CanWaste;
	}
	public void setCanWaste(String canWaste) {
		CanWaste = canWaste;
	}
	/**
	 * Scratch arrays for findByCom; each call overwrites both, so their contents only mean
	 * something within the call that filled them.
	 */
	static String[] ss,sss;
	
	// Picks one field out of the '|'-separated flow comment, depending on the flow type and key;
	// returns "" if the comment cannot be parsed.
	public static String findByCom(Context mContext,String s,String flowName,int key){
		// Starts empty and is replaced only after every step succeeds. A null s, a null flowName
		// or context in the cases that read them, or an index past the end of the split array all
		// land in the catch, and the method returns empty.
		String aa="";
		try {
			// split drops trailing empty parts but keeps leading ones, so a comment starting with
			// '|' puts an empty string at ss[0]; for example |x|y|z gives ss[1] = x and ss[3] = z.
			ss=s.split("\\|");
			switch (key) {
			case 0:
				if (flowName.equals(mContext.getResources().getString(R.string.resign_apply))) {
					s=ss[1];
				}else if(flowName.equals(mContext.getResources().getString(R.string.info_correct))){
					s=ss[1];
				}else if(flowName.equals(mContext.getResources().getString(R.string.trip_apply))){
					s=ss[1];
				}
				break;
			case 1:
				if (flowName.equals(mContext.getResources().getString(R.string.resign_apply)))
				{
					s=ss[3];
				}else if(flowName.equals(mContext.getResources().getString(R.string.info_correct)))
				{
					s=ss[3];
				}else if(flowName.equals(mContext.getResources().getString(R.string.trip_apply)))
				{
					s=ss[3];
				}
				// This runs after the if-chain, so key 1 yields ss[3] for any flow name, though
				// flowName.equals is still called first and throws on null.
				s=ss[3];
				break;
			case 2:
				if (flowName.equals(mContext.getResources().getString(R.string.resign_apply)))
				{
					// Splits the part on a literal '&'; with ss[7] = 7&2 this gives sss[1] = 2,
					// while key 5 below takes sss[0] = 7 from the same part.
					sss=ss[7].split("\\&");
					s=sss[1];
				}else if(flowName.equals(mContext.getResources().getString(R.string.info_correct)))
				{
					s=ss[5];
				}else if(flowName.equals(mContext.getResources().getString(R.string.trip_apply)))
				{
					s=ss[1];
				}
				break;
			case 3:
				if (flowName.equals(mContext.getResources().getString(R.string.resign_apply)))
				{
					s=ss[5];
				}else if(flowName.equals(mContext.getResources().getString(R.string.info_correct)))
				{
					s=ss[7];
				}else if(flowName.equals(mContext.getResources().getString(R.string.trip_apply)))
				{
					s=ss[3];
				}
				break;
			case 4:
				if (flowName.equals(mContext.getResources().getString(R.string.resign_apply)))
				{
					s=ss[9];
				}else if(flowName.equals(mContext.getResources().getString(R.string.info_correct)))
				{
					s=ss[9];
				}else if(flowName.equals(mContext.getResources().getString(R.string.trip_apply)))
				{
					s=ss[5];
				}
				break;
			case 5:
				if (flowName.equals(mContext.getResources().getString(R.string.resign_apply)))
				{
					sss=ss[7].split("\\&");
					s=sss[0];
				}else if(flowName.equals(mContext.getResources().getString(R.string.info_correct)))
				{
					
				}else if(flowName.equals(mContext.getResources().getString(R.string.trip_apply)))
				{
					
				}
				break;
			default:
				break;
			}
			// If the case set nothing, s still holds the whole comment and is returned trimmed.
			// That happens for a key outside 0 to 5, a flow name that matches no branch, or key 5
			// with a flow other than resign_apply. A part of only spaces comes back empty.
			aa=s.trim();
			
		} catch (Exception e) {
			
		}
		return aa;
	}
}
