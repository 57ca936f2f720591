/*
 * Retrieves reservation records and maps each onto a ReserveInfo. Request values come through the
 * setters and go to Tools.getPacket in packageProtocol. On result "00", parseProtocol parses the
 * INFO string as a JSON array and passes the collected records to the delegate; otherwise it
 * reports the errors text, or a fixed message on a null reply or a parse error.
 */
package com.example.protocols;

import com.example.Tools.Tools;
import com.example.model.ReserveInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProtocolReserve extends ProtocolBase {
	private String Marked = null;
	private String JsonToStr = null;
	private String MAC = null;
	/**
	 * Created once per instance and appended to by each successful parse; this same list object is
	 * the one handed to the delegate.
	 */
	private ArrayList<ReserveInfo> infos = new ArrayList<ReserveInfo>();

	public void setMarked(String marked) {
		Marked = marked;
	}

	public void setJsonToStr(String jsonToStr) {
		JsonToStr = jsonToStr;
	}

	public void setMAC(String mAC) {
		MAC = mAC;
	}

	ProtocolReserveDelegate delegate;

	public ProtocolReserve setDelegate(ProtocolReserveDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public interface ProtocolReserveDelegate {

		public void getProtocolReserveSuccess(ArrayList<ReserveInfo> reserveinfos);

		public void getProtocolReserveFailed(String errStr);

		public void deptSessionException(String errStr);
	}

	@Override
	public String getUrl() {

		return "https://www.paygateway.example/igateway/BizRequest.action";
	}

	@Override
	public String packageProtocol() {
		return Tools.getPacket("1", Marked, "1", JsonToStr, MAC);
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (strResponse != null) {

			String strJson = Tools.getStrJson(strResponse);
			JSONTokener _jsonRoot = new JSONTokener(strJson);
			try {

				JSONObject _jsonobj = (JSONObject) _jsonRoot.nextValue();
				String reslut = _jsonobj.getString("result");
				if ("00".equals(reslut)) {

					// Records come from INFO rather than LIST, as in the other list replies; INFO
					// holds a JSON string that is tokenized into an array.
					String info = _jsonobj.getString("INFO");

					JSONTokener infotoken = new JSONTokener(info);
					JSONArray array = (JSONArray) infotoken.nextValue();

					for (int i = 0; i < array.length(); i++) {
						JSONObject temp = (JSONObject) array.get(i);
						ReserveInfo reserveinfo = new ReserveInfo();
						// corp_id, reg_time, shop_name, shop_no and status are required; req_info,
						// rsp_info, rsp_time and req_person are set only when present.
						reserveinfo.setCorp_id(temp.getString("corp_id"));
						reserveinfo.setReg_time(temp.getString("reg_time"));
						if (temp.has("req_info"))
							reserveinfo.setReq_info(temp.getString("req_info"));
						if (temp.has("rsp_info"))
							reserveinfo.setRsp_info(temp.getString("rsp_info"));
						if (temp.has("rsp_time"))
							reserveinfo.setRsp_time(temp.getString("rsp_time"));
						if(temp.has("req_person"))
							reserveinfo.setReq_person(temp.getString("req_person"));
						
						reserveinfo.setShop_name(temp.getString("shop_name"));
						reserveinfo.setShop_no(temp.getString("shop_no"));
						// status is read as an int, unlike the string status in the orders reply.
						reserveinfo.setStatus(temp.getInt("status"));

						infos.add(reserveinfo);

					}

					delegate.getProtocolReserveSuccess(infos);

				} else {

					String errors = _jsonobj.getString("errors");
					delegate.getProtocolReserveFailed(errors);

				}
			} catch (JSONException e) {

				e.printStackTrace();
				// Any missing required field or malformed JSON gets the same fixed message as a
				// null reply.
				delegate.getProtocolReserveFailed("网络请求失败!");
			}

		} else {

			delegate.getProtocolReserveFailed("网络请求失败!");

		}
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		return null;
	}

}
