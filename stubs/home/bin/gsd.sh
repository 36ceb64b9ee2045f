#!/bin/sh
# Stand-in for the services daemon of an install home, which is a server of the larger product
# and is not rebuilt here. It registers itself as a live member of the daemon group under the
# local node name, in the membership directory of the native stand-in (stubs/srvm_standin.c),
# writes its address to srvm/admin/.gsdProxyAddress<node> of its home, waits, and on SIGTERM
# removes both and exits.
home=$(cd "$(dirname "$0")/.." && pwd)
node=$(uname -n)
group=opsm
member=${SRVM_STANDIN_DIR:-/tmp/srvm-standin}/$group/$node
address=$home/srvm/admin/.gsdProxyAddress$node

trap 'rm -f "$member" "$address"; exit 0' TERM INT
mkdir -p "$(dirname "$member")" || exit 1
echo "0 $$" > "$member" || exit 1
echo "$node:$$" > "$address" || exit 1
echo "gsd stand-in $node:$$ serves $home"
while :; do
  sleep 1 &
  wait $!
done
