#!/usr/bin/env python3
# Local JF server for runs (UNISDK_JF_GAS3_URL http://127.0.0.1:8688/g106/sdk/): checks X-Client-Sign,
# the HMAC-SHA256 (hex) of method + path + body keyed with JF_LOG_KEY, and answers {"code":200}.
import hashlib, hmac, http.server, json
KEY = json.load(open("assets/ntunisdk_config.json"))["props"]["JF_LOG_KEY"].encode()


class JF(http.server.BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        sign = hmac.new(KEY, b"POST" + self.path.encode() + body, hashlib.sha256).hexdigest()
        ok = hmac.compare_digest(sign, self.headers.get("X-Client-Sign", ""))
        reply = json.dumps({"code": 200 if ok else 403}).encode()
        self.send_response(200 if ok else 403)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(reply)))
        self.end_headers()
        self.wfile.write(reply)


http.server.HTTPServer(("127.0.0.1", 8688), JF).serve_forever()
