#!/usr/bin/env python3
"""Writes the game's plainest data files and blank placeholder images into src/main/resources:
/a.bin (animations), /p<N>.bin (maps), /script<N>.bin (entities) and one-colour PNGs."""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'resources')
LEVELS = [0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2]
START_X = [50, 50, 60, 60, 40, 40, 70, 60, 60, 60, 60, 60, 60, 60, 60, 60, 3790, 60, 60, 60, 60]
START_Y = [367, 367, 143, 367, 367, 111, 447, 367, 191, 367, 191, 367, 367, 143, 367, 175, 335, 287, 607, 367, 367]


def write(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


def png(name, w, h, rgb):
    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body) & 0xffffffff)
    rows = []
    for y in range(h):
        row = bytearray()
        for x in range(w):
            row += bytes(rgb(x, y) if callable(rgb) else rgb)
        rows.append(b'\0' + bytes(row))
    write(name, b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
          + chunk(b'IDAT', zlib.compress(b''.join(rows))) + chunk(b'IEND', b''))


def animation(path, w, h, frames, actions):
    """frames: (body box, attack box), no body: nothing drawn; actions: (speedX, speedY, accelX, accelY, [(frame, duration)])."""
    data = bytes([len(path)]) + path.encode() + bytes([len(frames)])
    for body, attack in frames:
        size = (w, h) if body != NONE else (0, 0)
        data += struct.pack('>HHBBbb4b4b', 0, 0, size[0], size[1], -(w // 2), -h, *body, *attack)
    data += bytes([len(actions)])
    for sx, sy, ax, ay, seq in actions:
        data += struct.pack('>iiiiB', sx, sy, ax, ay, len(seq))
        for frame, duration in seq:
            data += bytes([frame, duration])
    return data


NONE = (0, 0, 0, 0)
GRAVITY = 160
# player: 0 stand, 1 walk, 2 jump, 3 rise, 4 fall, 5 land, 6 attack, 7 combo, 8 special, 9 hurt,
# 10..13 dying
PLAYER = ([((-8, -38, 8, 0), NONE), ((-8, -38, 8, 0), (0, -36, 36, -4))],
          [(0, 0, 0, 0, [(0, 4)]), (768, 0, 0, 0, [(0, 3), (0, 3)]), (512, -2560, 0, GRAVITY, [(0, 1)] * 6),
           (512, -512, 0, GRAVITY, [(0, 1)] * 4), (512, 0, 0, GRAVITY, [(0, 2)]), (0, 0, 0, 0, [(0, 2)] * 2),
           (0, 0, 0, 0, [(0, 1), (1, 2), (1, 2), (0, 1)]), (256, 0, 0, 0, [(1, 2), (1, 2), (0, 1)]),
           (0, 0, 0, 0, [(0, 4)]), (-512, 0, 0, 0, [(0, 2)] * 3), (0, 0, 0, 0, [(0, 3)] * 2),
           (0, 0, 0, 0, [(0, 3)]), (0, 0, 0, GRAVITY, [(0, 2)]), (0, 0, 0, 0, [(0, 4)])])
# enemies face left: 0 walk, 1 idle, 2 attack, 3 dying, 4..7 hit, ..., level-20 defeat
ENEMY = ([((-10, -36, 10, 0), NONE), ((-10, -36, 10, 0), (-34, -32, 0, -4))],
         [(-256, 0, 0, 0, [(0, 4), (0, 4)]), (0, 0, 0, 0, [(0, 6)]), (0, 0, 0, 0, [(0, 3), (1, 3), (1, 3), (0, 3)]),
          (0, 0, 0, 0, [(0, 3)] * 4)] + [(0, 0, 0, 0, [(0, 4)])] * 4)
BOSS = ([((-20, -60, 20, 0), NONE), ((-20, -60, 20, 0), (-50, -56, 0, -4))],
        [(-256, 0, 0, 0, [(0, 4), (0, 4)]), (0, 0, 0, 0, [(0, 6)]), (0, 0, 0, 0, [(0, 4)]),
         (0, 0, 0, 0, [(0, 3), (1, 3), (1, 3), (0, 3)]), (0, 0, 0, 0, [(0, 2), (1, 4), (1, 4), (0, 2)]),
         (0, 0, 0, 0, [(0, 4)]), (0, 0, 0, 0, [(0, 4)]), (0, 0, 0, 0, [(0, 4)] * 6)])
PICKUP = ([((-6, -12, 6, 0), NONE)], [(0, 0, 0, 0, [(0, 4)])] * 2)
# objects: 0 door, 3 warp; the other actions (collected pickup, parked skill copy) draw nothing
OBJECT = ([((-8, -48, 8, 0), NONE), (NONE, NONE)],
          [(0, 0, 0, 0, [(0 if a in (0, 3) else 1, 4)]) for a in range(11)])
COPY = ([((-8, -38, 8, 0), (-8, -36, 24, -4))], [(2048, 0, 0, 0, [(0, 2)] * 6)])
OTHER = ([((-8, -16, 8, 0), NONE)], [(0, 0, 0, 0, [(0, 4)])])

KINDS = {0: ('/k0.png', 24, 40, PLAYER, (40, 90, 220)), 17: ('/k0.png', 24, 40, PLAYER, None),
         1: ('/k1.png', 24, 48, OBJECT, (230, 200, 40)), 2: ('/k2.png', 24, 40, COPY, (120, 170, 255)),
         3: ('/k3.png', 24, 36, ENEMY, (200, 40, 40)), 5: ('/k5.png', 24, 36, ENEMY, (220, 120, 30)),
         6: ('/k6.png', 24, 36, ENEMY, (150, 40, 160)), 4: ('/k4.png', 12, 12, PICKUP, (40, 200, 60)),
         7: ('/k7.png', 40, 60, BOSS, (110, 0, 0)), 8: ('/k7.png', 40, 60, BOSS, None)}


def level(n):
    width = 250 if START_X[n] > 900 else 64
    floor = (START_Y[n] + 1) // 16
    height = max(21, floor + 3)
    cells = bytearray()
    for row in range(height):
        for col in range(width):
            solid = row >= floor or col in (0, width - 1)
            cells += bytes([0x02, 1]) if solid else bytes([0x04, 0])
    cells += b'\xff' * (width * height * 2)
    write('p%d.bin' % n, struct.pack('>HHHH', width, height, 16, 16) + bytes(cells))

    def record(kind, action, attr, x, y, p0=0, p1=0, p2=0, p3=0):
        return struct.pack('>BBBxxbbHHHHHH', kind, action, attr, p0, p1, x, y, 0, 0, p2, p3)
    feet = floor * 16 - 1
    records = [record(0, 0, 8, START_X[n], feet)] + [record(1, 9, 8, START_X[n], feet)] * 3
    enemies = {6: 12, 13: 10, 20: 0}.get(n, 4)
    left, right = (3200, 3700) if width == 250 else (START_X[n] + 200, width * 16 - 140)
    for i in range(enemies):
        slot = len(records)
        records.append(record(3 if slot % 2 else 5, 1, 8, left + (right - left) * i // max(1, enemies - 1), feet))
    if n == 20:
        records.append(record(7, 1, 8, width * 16 - 200, feet))
    else:
        records.append(record(4, len(records) % 2, 8, START_X[n] + 120, feet))
    if n not in (6, 13, 20):
        records.append(record(1, 0, 8, width * 16 - 48, feet, 0, 0, START_X[n + 1], START_Y[n + 1]))
    script = b''.join(records)
    write('script%d.bin' % n, struct.pack('>H', len(script)) + script)


def main():
    anims = b''
    for kind in range(32):
        path, w, h, (frames, actions), _ = KINDS.get(kind, ('/k1.png', 24, 48, OTHER, None))
        anims += animation(path, w, h, frames, actions)
    write('a.bin', struct.pack('>H', 32) + anims)
    for kind, (path, w, h, _, colour) in KINDS.items():
        if colour:
            png(path[1:], w, h, colour)
    for n in range(21):
        level(n)
    for k in (1, 2, 3):
        sky, ground = [(140, 200, 240), (110, 90, 70)], [(120, 110, 100)]
        png('level%d_tile.png' % k, 32, 16, lambda x, y, sky=sky: sky[x // 16])
        png('level%d_0_tile.png' % k, 16, 16, ground[0])
    sizes = {'gameLogo': (120, 60), 'd_bg': (240, 320), 'd_soundAsk': (240, 40), 'logo51': (40, 20),
             'logo52': (40, 20), 'splash': (240, 320), 'menu': (120, 140), 'arrow': (52, 25),
             'ui_kuang': (200, 40), 'choog0': (16, 16), 'choog1': (240, 320), 'choog2': (40, 40),
             'choog3': (30, 30), 'Gui_1': (120, 60), 'Gui_2': (46, 23), 'Gui_3': (16, 16), 'Gui_4': (39, 3),
             'hp_small': (110, 14), 'level': (70, 10), 'tou0': (60, 60), 'tou1': (60, 60),
             'UIbeijing': (200, 200), 'inmu00': (160, 120), 'inmu11': (160, 120), 'last': (240, 320),
             'cn': (360, 130), 'a_back': (240, 320), 'a_front': (240, 70), 'a_fish': (100, 25),
             'a_shine': (115, 23), 'a_wave': (48, 24)}
    small = ['people', 'bisha', 'ceo', 'drug', 'npc1', 'npc2', 'npc3', 'inmuKey', 'baoshi', 'a_boat',
             'a_renB1', 'a_ren1', 'a_renB2', 'a_ren2'] + ['logo%d' % i for i in range(6)] + \
            ['butt%d' % i for i in range(4)] + ['hit_texiao%d' % i for i in (1, 2, 3)]
    for i, name in enumerate(sorted(list(sizes) + small)):
        w, h = sizes.get(name, (256, 64) if name.startswith('hit') else (40, 20) if name.startswith('butt') else (16, 16))
        png(name + '.png', w, h, ((i * 70) % 200 + 40, (i * 130) % 200 + 40, (i * 40) % 200 + 40))


if __name__ == '__main__':
    main()
