package csw.test;

/**
 * One call history row as HistoryDB stores it: seq, name, phone and date, all text.
 */
public class HistoryLog {
	private String seq = "";
	private String name = "";
	private String phone = "";
	private String date = "";
	
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
