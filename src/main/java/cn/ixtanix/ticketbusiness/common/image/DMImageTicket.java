/*
 * Wraps the PhenixTicket of a started image request so that cancel() can forward to it.
 */
package cn.ixtanix.ticketbusiness.common.image;

import com.taobao.phenix.intf.PhenixTicket;

public class DMImageTicket {

	private PhenixTicket ticket;

	public DMImageTicket(PhenixTicket ticket) {
		this.ticket = ticket;
	}

	/**
	 * cancel:
	 * <p>
	 * 取消图片抓取
	 */
	public void cancel() {
		ticket.cancel();
	}

}
