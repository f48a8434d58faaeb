[{"stream_id":101,"name":"News One","epg_channel_id":"news.example"},
{"stream_id":102,"name":"Sport Two","epg_channel_id":"sport.example"},
{"stream_id":103,"name":"Movies Three","epg_channel_id":"movies.example"}]
