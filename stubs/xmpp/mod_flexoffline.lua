-- Stands in for the real push server's XEP-0013 (flexible offline message retrieval) support, as used by Smack 3.2.1's OfflineMessageManager.
--
-- Works on top of Prosody's own mod_offline: it reads and deletes the same
-- "offline" archive store that mod_offline writes to.
--
--   fetch  <offline xmlns='http://jabber.org/protocol/offline'><fetch/></offline>
--          -> every stored message, each with <offline><item node='KEY'/></offline>,
--             then the iq result.  The messages stay stored.
--   purge  <offline><purge/></offline> (Smack 3.2.1 sends it as type "get";
--          both "get" and "set" are accepted) -> deletes the messages this
--          session got through its fetch (every stored message if it did not
--          fetch), so nothing that arrived after the fetch is lost.
--   view / remove of single items: <offline><item action='view|remove' node='KEY'/></offline>
--   disco#info (server and own account): feature http://jabber.org/protocol/offline;
--          node http://jabber.org/protocol/offline -> form with number_of_messages.
--   disco#items node http://jabber.org/protocol/offline -> one item per message
--          (jid = own bare JID, node = KEY, name = sender).
--
-- A session that used XEP-0013 is not flooded by mod_offline on initial
-- presence: messages it already got through fetch/view stay stored until
-- purged (they are never delivered twice to that session); messages that
-- arrived after its fetch (e.g. while Smack waits out its reply timeout
-- before the purge) are delivered and deleted like mod_offline would, but
-- flexoffline_presence_delay seconds (default 1) after the initial presence:
-- Smack creates its ChatManager lazily, and PushService only calls
-- getChatManager() after sending presence, so an immediate delivery would
-- be dropped by the app.

local st = require "util.stanza";
local datetime = require "util.datetime";

local xmlns_offline = "http://jabber.org/protocol/offline";
local xmlns_disco_info = "http://jabber.org/protocol/disco#info";
local xmlns_disco_items = "http://jabber.org/protocol/disco#items";
local xmlns_data = "jabber:x:data";

local offline_messages = module:open_store("offline", "archive");

module:add_feature(xmlns_offline);
module:hook("account-disco-info", function(event)
	event.reply:tag("feature", { var = xmlns_offline }):up();
end);

local function flex_state(session)
	local state = session.flexoffline;
	if not state then
		state = { seen = {} };
		session.flexoffline = state;
	end
	return state;
end

-- Returns an array of { key = ..., stanza = ..., when = ..., with = ... }.
local function load_messages(username)
	local list = {};
	local data, err = offline_messages:find(username);
	if not data then
		if err then module:log("error", "Could not read offline messages of %s: %s", username, tostring(err)); end
		return list;
	end
	for key, stanza, when, with in data do
		list[#list + 1] = { key = key, stanza = stanza, when = when, with = with };
	end
	return list;
end

local function delete_keys(username, keys)
	local n = 0;
	for key in pairs(keys) do
		local ok, err = offline_messages:delete(username, { key = key });
		if ok then
			n = n + (tonumber(ok) or 0);
		else
			module:log("error", "Could not delete offline message %s of %s: %s", key, username, tostring(err));
		end
	end
	return n;
end

local function send_flex(session, item)
	local stanza = st.clone(item.stanza);
	stanza.attr.to = session.full_jid;
	stanza:tag("offline", { xmlns = xmlns_offline })
		:tag("item", { node = item.key }):up()
	:up();
	stanza:tag("delay", { xmlns = "urn:xmpp:delay", from = session.host,
		stamp = datetime.datetime(item.when) }):up(); -- XEP-0203
	session.send(stanza);
	flex_state(session).seen[item.key] = true;
end

local function handle_offline_iq(event)
	local origin, stanza = event.origin, event.stanza;
	if origin.type ~= "c2s" or not origin.username then return; end
	-- only for one's own account (no 'to', own bare JID, or this host)
	local to = stanza.attr.to;
	if to and to ~= module.host and to ~= origin.username.."@"..origin.host then return; end

	local username = origin.username;
	local query = stanza.tags[1];
	local state = flex_state(origin);

	if query:get_child("fetch") then
		local messages = load_messages(username);
		for _, item in ipairs(messages) do
			send_flex(origin, item);
		end
		state.fetched = true;
		module:log("debug", "XEP-0013 fetch by %s: %d message(s)", origin.full_jid, #messages);
		origin.send(st.reply(stanza));
		return true;
	end

	if query:get_child("purge") then
		local keys = {};
		if state.fetched then
			-- only what this session actually received: nothing that arrived
			-- between the fetch and the purge gets lost
			for key in pairs(state.seen) do keys[key] = true; end
		else
			for _, item in ipairs(load_messages(username)) do keys[item.key] = true; end
		end
		local n = delete_keys(username, keys);
		state.seen = {};
		module:log("debug", "XEP-0013 purge by %s: %d message(s) deleted", origin.full_jid, n);
		origin.send(st.reply(stanza));
		return true;
	end

	local items = {};
	for item in query:childtags("item") do items[#items + 1] = item; end
	if #items > 0 then
		local by_key;
		for _, item in ipairs(items) do
			local action, node = item.attr.action, item.attr.node;
			if not node then
				origin.send(st.error_reply(stanza, "modify", "bad-request", "item without node"));
				return true;
			end
			if action == "view" then
				if not by_key then
					by_key = {};
					for _, m in ipairs(load_messages(username)) do by_key[m.key] = m; end
				end
				local m = by_key[node];
				if not m then
					origin.send(st.error_reply(stanza, "cancel", "item-not-found"));
					return true;
				end
				send_flex(origin, m);
			elseif action == "remove" then
				delete_keys(username, { [node] = true });
				state.seen[node] = nil;
			else
				origin.send(st.error_reply(stanza, "modify", "bad-request", "unknown action"));
				return true;
			end
		end
		origin.send(st.reply(stanza));
		return true;
	end

	origin.send(st.error_reply(stanza, "modify", "bad-request"));
	return true;
end

for _, path in ipairs({ "self", "host" }) do
	module:hook("iq/"..path.."/"..xmlns_offline..":offline", handle_offline_iq, 10);
end

-- disco#info node=offline: message count (Smack getMessageCount())
local function disco_info_node(event)
	if event.node ~= xmlns_offline then return; end
	local origin = event.origin;
	if origin.type ~= "c2s" or not origin.username then return; end
	flex_state(origin);
	local count = #load_messages(origin.username);
	event.reply:tag("identity", { category = "automation", type = "message-list" }):up()
		:tag("feature", { var = xmlns_offline }):up()
		:tag("x", { xmlns = xmlns_data, type = "result" })
			:tag("field", { var = "FORM_TYPE", type = "hidden" })
				:text_tag("value", xmlns_offline):up()
			:tag("field", { var = "number_of_messages" })
				:text_tag("value", tostring(count)):up()
		:up();
	event.exists = true;
end
module:hook("host-disco-info-node", disco_info_node);
module:hook("account-disco-info-node", disco_info_node);

-- disco#items node=offline: message headers (Smack getHeaders())
local function disco_items_node(event)
	if event.node ~= xmlns_offline then return; end
	local origin = event.origin;
	if origin.type ~= "c2s" or not origin.username then return; end
	flex_state(origin);
	local bare = origin.username.."@"..origin.host;
	for _, m in ipairs(load_messages(origin.username)) do
		event.reply:tag("item", { jid = bare, node = m.key, name = m.stanza.attr.from }):up();
	end
	event.exists = true;
end
module:hook("host-disco-items-node", disco_items_node);
module:hook("account-disco-items-node", disco_items_node);

-- Initial presence: mod_offline (priority -1) would send every stored
-- message at once and delete them all. For a session that used XEP-0013,
-- send (after a short delay, see above) only what it has not already
-- received through fetch/view, and keep the rest stored until purged.
local presence_delay = module:get_option_number("flexoffline_presence_delay", 1);
local full_sessions = prosody.full_sessions;

local function deliver_unseen(origin)
	local state = origin.flexoffline;
	if full_sessions[origin.full_jid] ~= origin or not origin.presence then
		return; -- gone or unavailable again: the messages stay stored
	end
	local to_delete = {};
	for _, m in ipairs(load_messages(origin.username)) do
		if not state.seen[m.key] then
			local stanza = st.clone(m.stanza);
			stanza:tag("delay", { xmlns = "urn:xmpp:delay", from = origin.host,
				stamp = datetime.datetime(m.when) }):up(); -- XEP-0203
			origin.send(stanza);
			to_delete[m.key] = true;
		end
	end
	local n = delete_keys(origin.username, to_delete);
	origin.log("debug", "flexoffline: %d offline message(s) delivered after presence", n);
end

module:hook("message/offline/broadcast", function(event)
	local origin = event.origin;
	if not origin.flexoffline then return; end -- plain client: leave it to mod_offline
	if presence_delay > 0 then
		module:add_timer(presence_delay, function() deliver_unseen(origin); end);
	else
		deliver_unseen(origin);
	end
	return true;
end, 10);
