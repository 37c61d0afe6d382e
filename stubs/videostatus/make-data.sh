#!/bin/sh
# Regenerates the stand-in's sample data under data/ with ffmpeg. Run by hand (sh make-data.sh).
set -e
cd "$(dirname "$0")"
rm -rf data
F=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf
ff() { ffmpeg -v error -y "$@"; }
text() { echo "drawtext=fontfile=$F:text='$1':fontcolor=white:fontsize=$2:x=(w-tw)/2:y=(h-th)/2"; }

# category <folder> <name>: <name>.png and press/<name>.png
category() {
    mkdir -p "data/$1/press"
    ff -f lavfi -i color=c=0x336699:s=200x80 -vf "$(text "$2" 32)" -frames:v 1 "data/$1/$2.png"
    ff -f lavfi -i color=c=0xCC5500:s=200x80 -vf "$(text "$2" 32)" -frames:v 1 "data/$1/press/$2.png"
}

# template <folder> <name> <colour> <text> <tone Hz> <thumb ext>: <name>.mp4, thumbvideo/, thumbs/
template() {
    d="data/$1"
    mkdir -p "$d/thumbs" "$d/thumbvideo"
    ff -f lavfi -i "color=c=$3:s=360x640:r=30:d=3" -f lavfi -i "sine=f=$5:d=3" -vf "$(text "$4" 36)" \
        -c:v libx264 -crf 36 -pix_fmt yuv420p -c:a aac -b:a 32k -shortest -movflags +faststart "$d/$2.mp4"
    ff -i "$d/$2.mp4" -vf scale=180:320 -c:v libx264 -crf 36 -pix_fmt yuv420p -c:a aac -b:a 32k "$d/thumbvideo/$2.mp4"
    ff -ss 1 -i "$d/$2.mp4" -vf scale=180:320 -frames:v 1 "$d/thumbs/$2.$6"
}

# blend <folder> <name> <ext> [two]: the template's system_log JSON, one photo slot over the video, or
# with "two" two slots: the first photo over the upper half, the second over the lower
blend() {
    mkdir -p "data/$1/blend"
    images='{"prefix": ["-y", "-loop", "1", "-i"], "postfix": [], "w": 300, "h": 300}'
    fit='scale=300:300:force_original_aspect_ratio=increase,crop=300:300,{sarlog}=1'
    filter="[0:v]$fit[p];[1:v][p]{pythono}=(W-w)/2:(H-h)/2:shortest=1[v]"
    audio=1:a
    if [ "$4" = two ]; then
        images="$images,
    {\"prefix\": [\"-loop\", \"1\", \"-i\"], \"postfix\": [], \"w\": 300, \"h\": 300}"
        filter="[0:v]$fit[p];[1:v]$fit[q];[2:v][p]{pythono}=(W-w)/2:H/4-h/2:shortest=1[t];[t][q]{pythono}=(W-w)/2:3*H/4-h/2:shortest=1[v]"
        audio=2:a
    fi
    cat > "data/$1/blend/$2.$3" <<JSON
{
  "images": [
    $images
  ],
  "initial_inputs": [
    {"prefix": ["-i"], "name": "background_video.mp4", "postfix": []}
  ],
  "a": ["{system}", "$filter"],
  "b": ["{dashcode}", "[v]", "{dashcode}", "$audio"],
  "b1": ["{dashcode}", "[v]", "{dashcode}", "$audio"],
  "c": ["-c:a", "aac"],
  "d": ["-shortest", "-r", "30", "-pix_fmt", "yuv420p"]
}
JSON
}

category MBeatsMusicVideoBitBlend_Lyrical_Category Love
category MBeatsMusicVideoBitBlend_Lyrical_Category Sad
template Love love_lyric1 black "my heart sings" 440 webp
template Sad sad_lyric1 black "tears fall down" 330 webp
ff -i data/Love/thumbs/love_lyric1.webp data/Love/thumbs/love_lyric1.png
ff -i data/Sad/thumbs/sad_lyric1.webp data/Sad/thumbs/sad_lyric1.png

category MBeatsMusicVideoBitBlend_Category Party
category MBeatsMusicVideoBitBlend_Category Travel
template Party party_beat1 0x663399 "Party" 523 webp
template Travel travel_beat1 0x336633 "Travel" 587 webp
blend Party party_beat1 webp two
blend Travel travel_beat1 webp

template MBeatsMusicVideoBitBlend_Online online_beat1 0x993333 "Online 1" 659 png
template MBeatsMusicVideoBitBlend_Online online_beat2 0x335599 "Online 2" 698 png
blend MBeatsMusicVideoBitBlend_Online online_beat1 png
blend MBeatsMusicVideoBitBlend_Online online_beat2 png
