// Stands in for the backend's system-message endpoints (messagelist.do, messageinfo.do); ids are the ids push sends as sys_<id>_<content>.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class MessageApi {
	private MessageApi() {
	}

	static void register(BackendServer s) {
		s.on("protal/message/messagelist.do", MessageApi::messagelist);
		s.on("protal/message/messageinfo.do", MessageApi::messageinfo);
	}

	// ---- protal/message/messagelist.do: MsgSysQueryVO {pageindex, pagesize} → [MsgSysVO], newest first

	static class MsgSys {
		String messageid;
		String header;
		String insertime;
	}

	static Object messagelist(Request req) {
		List<Seed.Message> all = new ArrayList<>(req.store().data().messages);
		all.sort(Comparator.comparing((Seed.Message m) -> m.insertime).reversed());
		List<MsgSys> list = new ArrayList<>();
		for (Seed.Message m : AccountApi.page(req, all)) {
			MsgSys v = new MsgSys();
			v.messageid = m.messageid;
			v.header = m.header;
			v.insertime = m.insertime;
			list.add(v);
		}
		return list;
	}

	// ---- protal/message/messageinfo.do: MsgSysDetailQueryVO {messageid} → MsgSysDetailVO

	static class MsgSysDetail {
		String header;
		String insertime;
		String content;
	}

	static Object messageinfo(Request req) {
		Seed.Message m = Store.find(req.store().data().messages, x -> x.messageid.equals(req.str("messageid")));
		if (m == null) {
			throw new Failure("消息不存在");
		}
		MsgSysDetail d = new MsgSysDetail();
		d.header = m.header;
		d.insertime = m.insertime;
		d.content = m.content;
		return d;
	}
}
