#!/usr/bin/env python3
"""Makes the input files of the upgrade host run (examples/calls-upgrade-*.json) in the folder given
(default target/upgrade): fw.bin, a firmware image whose signature blocks both protocols read
(G3 and the SGP transfer: the last 1024 bytes, the size 8 bytes before them; G4: the last 2048
bytes, size and CRC-32 at their end), and safety.txt, a safety rule text closed by its checksum."""
import os, struct, sys, zlib

folder = sys.argv[1] if len(sys.argv) > 1 else "target/upgrade"
os.makedirs(folder, exist_ok=True)

payload = 600
data = bytearray((i * 31 + 7) & 0xFF for i in range(payload + 2048))
crc = zlib.crc32(bytes(data[:payload]))
def put(at, raw): data[at:at + len(raw)] = raw
def text(at, s, size): put(at, s.encode().ljust(size, b"\0"))
g4 = payload                      # G4 signature: version 2, name, one item (file type 1, chip 1)
data[g4] = 2
text(g4 + 20, "G4 firmware", 52)
data[g4 + 78] = 1
data[g4 + 137:g4 + 139] = b"\x01\x01"
put(g4 + 2040, struct.pack("<II", payload, crc))
g3 = len(data) - 1024             # G3/SGP signature: CRC-32, version, name, start offset, chip code
put(g3 - 8, struct.pack("<I", len(data)))
put(g3 + 5, struct.pack("<I", crc))
text(g3 + 39, "V2.0", 20)
text(g3 + 79, "G3 firmware", 30)
put(g3 + 121, struct.pack("<I", 0x10000))
text(g3 + 126, "M1", 2)
with open(os.path.join(folder, "fw.bin"), "wb") as f:
    f.write(data)

def crc16(raw):
    c = 0xFFFF
    for b in raw:
        c ^= b
        for _ in range(8):
            c = (c >> 1) ^ 0xA001 if c & 1 else c >> 1
    return c

def safety(header, rules):
    """Header "a,b,c" (1, 1 and 2 bytes), rule lines of 16-bit values, then "CS:low,high"."""
    body = "Country:%s;\n" % ",".join(map(str, header))
    body += "".join("Rule%d:%s;\n" % (i + 1, ",".join(map(str, r))) for i, r in enumerate(rules))
    raw = bytes(header[:2]) + struct.pack(">H", header[2]) + b"".join(struct.pack(">h", v) for r in rules for v in r)
    enc = pow(crc16(raw) % 65939, 17, 65939) & 0xFFFF
    return body + "CS:%d,%d" % (enc & 0xFF, enc >> 8)

with open(os.path.join(folder, "safety.txt"), "w") as f:
    f.write(safety([1, 2, 300], [[r * 100 + i for i in range(1, 65)] for r in (1, 2)]))
