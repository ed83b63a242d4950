-- The chat server the app talks to on this machine: Debian's prosody, started by the tests and by
-- the README's start (backend.ChatServer) with ENV_PROSODY_PORT and ENV_PROSODY_DATA.
-- One virtual host (BuildConfig.IM_URL) and the group room's MUC service (BuildConfig.IM_GROUP),
-- on loopback only, plain login without TLS, accounts made by in-band registration; stream
-- management (smacks) acknowledges each message the server has taken.
run_as_root = true
pidfile = ENV_PROSODY_DATA .. "/prosody.pid"
data_path = ENV_PROSODY_DATA
certificates = ENV_PROSODY_DATA
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_PROSODY_PORT) }
c2s_interfaces = { "127.0.0.1" }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }
modules_enabled = { "roster", "saslauth", "disco", "register", "ping", "posix", "smacks" }
modules_disabled = { "s2s", "tls" }
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
log = { warn = "*console" }

VirtualHost "datingapp.example"

Component "conference.datingapp.example" "muc"
    muc_room_locking = false
    muc_room_default_persistent = true
    muc_room_default_history_length = 50
