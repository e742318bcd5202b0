TAG "coastline" COLOR <0,0,160> END
TAG "island" COLOR <0,0,160> END
TAG "river" COLOR <90,140,255> END
TAG "lake" COLOR <90,140,255> END
TAG "zone" COLOR <0,128,0> END
TAG "line" COLOR <0,0,0> END
TAG "tdbarc" END
TAG "fdblink" END
TAG "bigcity" IMAGE "maps/bigcity.png" END
TAG "city" IMAGE "maps/city.png" END
TAG "comment" IMAGE "maps/comment.png" END
TAG "currentload" IMAGE "maps/load.png" END
TAG "currentgenerator" IMAGE "maps/generator.png" END
TAG "currentbusbar" IMAGE "maps/busbar.png" END
TAG "kreuz" IMAGE "maps/kreuz.png" END
TAG "tdbnode" IMAGE "maps/tdbnode.png" END
TAG "tdbcentroid" IMAGE "maps/tdbcentroid.png" END
TAG "fdbinjection" IMAGE "maps/fdbinjection.png" END
TAG "fdbstorage" IMAGE "maps/fdbstorage.png" END
TAG "fdbcust" IMAGE "maps/fdbcust.png" END
