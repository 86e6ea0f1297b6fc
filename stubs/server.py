#!/usr/bin/env python3
"""Stand-in for the app's PHP backend, which can't be had here.

Serves every endpoint the app posts to on 127.0.0.1 (port from the first argument, default 8080),
doing the work on its own data: kept in memory, seeded from data.json beside this file.
"""
import json
import sys
from datetime import date
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qsl

DATA = json.loads((Path(__file__).parent / "data.json").read_text())
SETTINGS = DATA["settings"]
USERS = {user["phone"]: user for user in DATA["users"]}


def failed(msg):
    return {"success": "0", "data": {"msg": msg}}


def signup(form):
    phone = form.get("user_phone", "")
    if phone in USERS:
        return failed("Mobile number already registered")
    user = {"name": form.get("user_name", ""), "phone": phone, "password": form.get("user_password", ""),
            "mpin": form.get("user_mpin", ""), "email": "", "wallet": "0", "paytm": "", "phonpe": "",
            "gpay": "", "requests": [], "deposits": [], "bids": []}
    USERS[phone] = user
    return {"success": "1", "data": {"name": user["name"], "email": "", "wallet": "0", "msg": "Registered successfully"}}


def login(form):
    user = USERS.get(form.get("phone_number"))
    if user is None or user["password"] != form.get("password"):
        return failed("Wrong mobile number or password")
    return {"success": "1", "data": {"name": user["name"], "email": user["email"], "wallet": user["wallet"]}}


def get_wallet(form):
    data = dict(SETTINGS)
    user = USERS.get(form.get("phone_number"))
    if user is not None:
        data.update(wallet=user["wallet"], m_pin=user["mpin"])
    return {"success": "1", "data": data}


def edit_profile(form):
    user = USERS.get(form.get("phone_number"))
    if user is None:
        return failed("Unknown user")
    for key in ("paytm", "phonpe", "gpay"):
        if key in form:
            user[key] = form[key]
    return {"success": "1", "msg": "Profile updated"}


def get_profile(form):
    user = USERS.get(form.get("phone_number"))
    if user is None:
        return failed("Unknown user")
    return {"success": "1", "data": {"paytm": user["paytm"], "phonepay": user["phonpe"], "googlepay": user["gpay"]}}


def record(form, kind, within_wallet):
    """Records a pending request of the user named by phone_number in the list `kind`."""
    user = USERS.get(form.get("phone_number"))
    amount = form.get("amount", "")
    if user is None:
        return {"success": "0", "msg": "Unknown user"}
    if not amount.isdigit() or int(amount) <= 0:
        return {"success": "0", "msg": "Enter a valid amount"}
    if within_wallet and int(amount) > int(user["wallet"]):
        return {"success": "0", "msg": "Insufficient wallet balance"}
    user[kind].append({"points": amount, "remark": form.get("remark", ""), "status": "pending",
                       "date": date.today().isoformat()})
    return {"success": "1", "msg": "Request submitted"}


def user_list(form, kind, status=None):
    user = USERS.get(form.get("phone_number"))
    rows = user[kind] if user else []
    return {"success": "1", "result": [row for row in rows if status is None or row["status"] == status]}


def get_transactions(form):
    kind = form.get("type")
    if kind == "depositehistory":
        return user_list(form, "deposits")
    if kind == "bidhistory":
        return user_list(form, "bids")
    if kind == "winninghistory":
        return user_list(form, "bids", "win")
    return {"success": "0", "msg": "Unknown type"}


ENDPOINTS = {
    "signup.php": signup,
    "login.php": login,
    "get_wallet.php": get_wallet,
    "edit_profile.php": edit_profile,
    "get_profile.php": get_profile,
    "withdraw_request.php": lambda form: record(form, "requests", True),
    "get_request_history.php": lambda form: user_list(form, "requests"),
    "add_fund.php": lambda form: record(form, "deposits", False),
    "get_transactions.php": get_transactions,
    "get_games.php": lambda form: {"success": "1", "result": [{"games_name": name} for name in DATA["games"]]},
    "get_rates.php": lambda form: {"success": "1", "result": DATA["rates"]},
    "get_chart.php": lambda form: {"success": "1", "result": DATA["charts"].get(form.get("game_name"), [])},
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        endpoint = ENDPOINTS.get(self.path.strip("/").split("?")[0])
        if endpoint is None:
            self.send_error(404)
            return
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        # Volley's form body ends with a stray '&', which parse_qsl passes over.
        answer = json.dumps(endpoint(dict(parse_qsl(body, keep_blank_values=True)))).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(answer)))
        self.end_headers()
        self.wfile.write(answer)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print(f"stub backend on http://127.0.0.1:{port}/", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
