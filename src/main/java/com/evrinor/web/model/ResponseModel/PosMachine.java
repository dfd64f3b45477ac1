package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * One POS machine. GUID is its identity for equality.
 */
public class PosMachine implements Serializable {

	public String getStatusText() {
		return StatusText;
	}

	public void setStatusText(String statusText) {
		StatusText = statusText;
	}

	public String getOperableName() {
		return OperableName;
	}

	public void setOperableName(String operableName) {
		OperableName = operableName;
	}

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String GUID) {
		this.GUID = GUID;
	}

	public String getMachineName() {
		return MachineName;
	}

	public void setMachineName(String machineName) {
		MachineName = machineName;
	}

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
	}

	public String getMachineCode() {
		return MachineCode;
	}

	public void setMachineCode(String machineCode) {
		MachineCode = machineCode;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	private String GUID;
	private String MachineName;
	private String Picture;
	private String MachineCode;
	private String StatusText;
	private String OperableName;
	private int Status;

	/**
	 * Two machines are equal only when their GUIDs match, whatever the other fields hold. This
	 * throws if the argument's GUID is null. hashCode is derived from the GUID, so equal machines
	 * hash alike in hash-based collections.
	 */
	@Override
	public boolean equals(Object otherObject) {
		if(otherObject instanceof PosMachine){
			PosMachine machine = (PosMachine)otherObject;
			if(machine.getGUID().equals(this.getGUID())){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}

	}

	@Override
	public int hashCode() {
		return GUID == null ? 0 : GUID.hashCode();
	}
}
