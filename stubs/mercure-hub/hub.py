#!/usr/bin/env python3
"""Stand-in for the server's Mercure hub, not the real hub: a small working one for running the app here.

A subscriber GETs /.well-known/mercure?topic=A&topic=B and receives text/event-stream; a POST of the
form fields `topic` (one or more) and `data` publishes `data` to the subscribers of those topics.
Topics match exactly; subscriber and publisher tokens are not checked.

Usage: python3 hub.py PORT
"""
import itertools
import queue
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PATH = "/.well-known/mercure"
subscribers = []  # (set of topics, queue of events)
lock = threading.Lock()
ids = itertools.count(1)


class Hub(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        topics = set(parse_qs(url.query).get("topic", []))
        if url.path != PATH or not topics:
            self.send_error(404 if url.path != PATH else 400)
            return
        subscriber = (topics, queue.Queue())
        with lock:
            subscribers.append(subscriber)
        self.send_response(200)
        self.send_header("Content-Type", "text/event-stream")
        self.send_header("Cache-Control", "no-cache")
        self.end_headers()
        try:
            event = ":\n\n"
            while True:
                self.wfile.write(event.encode())
                self.wfile.flush()
                try:
                    event = subscriber[1].get(timeout=15)
                except queue.Empty:
                    event = ":\n\n"  # a comment, so a closed connection is noticed
        except OSError:
            pass
        finally:
            with lock:
                subscribers.remove(subscriber)

    def do_POST(self):
        if urlsplit(self.path).path != PATH:
            self.send_error(404)
            return
        length = int(self.headers.get("Content-Length") or 0)
        form = parse_qs(self.rfile.read(length).decode(), keep_blank_values=True)
        topics = set(form.get("topic", []))
        if not topics or "data" not in form:
            self.send_error(400, "topic and data are required")
            return
        event_id = "urn:hub:%d" % next(ids)
        lines = "".join("data: %s\n" % line for line in form["data"][0].split("\n"))
        with lock:
            targets = [q for subscribed, q in subscribers if subscribed & topics]
        for q in targets:
            q.put("id: %s\n%s\n" % (event_id, lines))
        body = event_id.encode()
        self.send_response(200)
        self.send_header("Content-Type", "text/plain")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("", int(sys.argv[1])), Hub)
    server.daemon_threads = True
    print("Mercure hub stand-in on port %d, path %s" % (server.server_port, PATH), flush=True)
    server.serve_forever()
