-- Stands in for the app's push server (AppConfig.PUSH_SERVER:PUSH_PORT, an XMPP server; prosody config used by stubs/xmpp/xmppctl).
--
-- xmppctl copies this file and mod_flexoffline.lua into its run folder
-- ($XMPP_RUN_DIR, default /tmp/yej-xmpp) and runs prosodyctl with
-- XMPP_RUN_DIR exported; every path below lives in that folder.

local run_dir = ENV_XMPP_RUN_DIR or "/tmp/yej-xmpp"

-- prosodyctl, started as root, drops to this user (its folders belong to it)
prosody_user = "prosody"
prosody_group = "prosody"

data_path = run_dir .. "/data"
pidfile = run_dir .. "/prosody.pid"
plugin_paths = { run_dir .. "/modules" }
daemonize = true

log = {
	{ levels = { min = ENV_XMPP_LOG_LEVEL or "info" }, to = "file", filename = run_dir .. "/prosody.log" };
}

-- client connections only: plain TCP on the loopback, no TLS, no s2s
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_direct_tls_ports = {}
legacy_ssl_ports = {}
s2s_ports = {}
component_ports = {}
http_ports = {}
https_ports = {}

c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = false
prosodyctl_service_warnings = false

authentication = "internal_plain"
storage = "internal"

modules_enabled = {
	"legacyauth";   -- jabber:iq:auth: the app logs in with SASL disabled
	"saslauth";     -- harmless for the app; lets other clients log in too
	"roster";
	"disco";
	"offline";
	"ping";
	"flexoffline";  -- XEP-0013 for Smack's OfflineMessageManager (mod_flexoffline.lua)
}

modules_disabled = {
	"s2s";
	"s2s_auth_certs";
	"tls";
}

-- mod_flexoffline: seconds after initial presence before a XEP-0013 session
-- gets the messages that arrived after its fetch (0 = at once)
flexoffline_presence_delay = 1

VirtualHost "localhost"
