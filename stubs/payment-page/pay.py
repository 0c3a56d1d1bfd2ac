#!/usr/bin/env python3
"""Stand-in for the billing service's payment page, not the real one: it never takes a payment.

GET /book/payment/{bookId} answers unpaid: a redirect to /book/payment/{bookId}/failed, the return
URL that PaymentWebActivity reads as a failed payment; that return URL shows a short page.

Usage: python3 pay.py PORT   (PORT 0 picks a free port; the port is printed on the first line)
"""
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PAGE = re.compile(r"^/book/payment/([0-9a-fA-F-]+)(/failed)?$")


class PaymentPage(BaseHTTPRequestHandler):
    def do_GET(self):
        match = PAGE.match(self.path.split("?")[0])
        if not match:
            self.send_error(404)
        elif match.group(2) is None:
            self.send_response(302)
            self.send_header("Location", f"/book/payment/{match.group(1)}/failed")
            self.end_headers()
        else:
            body = b"<html><body><p>Not paid.</p></body></html>"
            self.send_response(200)
            self.send_header("Content-Type", "text/html; charset=utf-8")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), PaymentPage)
    print(server.server_address[1], flush=True)
    server.serve_forever()
