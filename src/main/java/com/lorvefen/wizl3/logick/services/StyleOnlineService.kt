/*
 * Supplies style data to callers through completion callbacks, from one shared instance.
 * loadListStyle builds a list of preview entries in memory, and load turns a fixed JSON text into
 * a StyleOnlineModel tree with Gson. Neither method does any I/O or starts a thread. Each runs on
 * the caller's thread and invokes its callback before it returns, so a caller receives the result
 * synchronously even though the callback style looks asynchronous. No state is kept between calls:
 * every call builds new objects, so a caller may change what it receives without affecting later
 * calls.
 */
package com.lorvefen.wizl3.logick.services

import com.google.gson.Gson
import com.lorvefen.wizl3.model.PreviewStyleModel
import com.lorvefen.wizl3.model.StyleOnlineModel

/**
 * The private constructor means only code inside this class can create an instance, and Holder is
 * the only place that does so; callers reach the object through StyleOnlineService.instance.
 */
class StyleOnlineService private constructor() {
    /**
     * The JVM initializes a nested object on first access to it, and Holder is first touched only
     * inside the lazy block below, so the service is not constructed until instance is first read.
     */
    private object Holder { val INSTANCE = StyleOnlineService() }

    companion object {
        /**
         * The by lazy delegate with no mode argument uses synchronized initialization, so
         * concurrent first reads still run the block once; together with Holder, every read of
         * instance returns the same StyleOnlineService object.
         */
        val instance: StyleOnlineService by lazy { Holder.INSTANCE }
    }

    /**
     * Hands the callback a new ArrayList of PreviewStyleModel entries, built entirely from values
     * written in this method. The callback runs synchronously on the calling thread, exactly once
     * per call, and the list is not kept anywhere after the call, so the callback may keep or
     * modify it freely.
     */
    fun loadListStyle(completionHandler: ((ArrayList<PreviewStyleModel>) -> Unit)) {
        // A fresh mutable list on each call, so two callers never share one list instance, and
        // adding to or clearing a received list cannot affect a later call's result.
        var list = ArrayList<PreviewStyleModel>()
        // Every entry passes an image URL as the first constructor argument and empty strings as
        // the second and third, so any code reading those two fields gets empty text for these
        // entries.
        list.add(PreviewStyleModel("https://files.example/d/style_8_march_01/resource/icon_style_8_march_01.png","",""))
        // After this line and the next, the list holds three appended entries at indices 0, 1 and
        // 2, all built from the same three arguments as the first.
        list.add(PreviewStyleModel("https://files.example/d/style_8_march_01/resource/icon_style_8_march_01.png","",""))
        list.add(PreviewStyleModel("https://files.example/d/style_8_march_01/resource/icon_style_8_march_01.png","",""))
        // add with an index inserts instead of appending: the new entry goes to index 0 and the
        // three existing ones shift to indices 1, 2 and 3, leaving a size of 4. Because all four
        // are built from identical arguments, the final contents match what a fourth plain append
        // would give; the position only matters if the arguments of these entries ever differ.
        list.add(0,PreviewStyleModel("https://files.example/d/style_8_march_01/resource/icon_style_8_march_01.png","",""))
        // Invoked synchronously before the method returns, always with a four-element list; there
        // is no error path and no empty-list case here.
        completionHandler(list)
    }

    // The style is parsed from a bundled JSON sample instead of being fetched.
    fun load(completionHandler: ((StyleOnlineModel) -> Unit)) {
        // A new Gson with default settings is built on every call and then dropped: no custom type
        // adapters, naming policy or leniency options are registered, so JSON keys are matched to
        // StyleOnlineModel fields by Gson's default rules.
        val gson = Gson()
        var json = "{\n" +
                "  \"backgroundCard\": {\n" +
                "\"link\": \"https://downloader.example/preview/stars_texture_640_%402x.png?disposition=inline&content_type=image%2Fpng\",    \"height\": 0,\n" +
                "    \"width\": 0\n" +
                "  },\n" +
                "  \"imageWithTextStyle\": {\n" +
                "    \"styleImgBox\": {\n" +
                "      \"backgroundBlock\": {\n" +
                "        \"link\": \"\",\n" +
                "        \"height\": 0,\n" +
                "        \"width\": 0\n" +
                "      },\n" +
                "      \"centralLines\": {\n" +
                "        \"bottomLine\": {\n" +
                "          \"link\": \"\",\n" +
                "          \"height\": 0,\n" +
                "          \"width\": 0\n" +
                "        },\n" +
                "        \"topLine\": {\n" +
                "          \"link\": \"https://storage.example/o/red1.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "          \"height\": 33,\n" +
                "          \"width\": 180\n" +
                "        }\n" +
                "      },\n" +
                "      \"corners\": {\n" +
                "        \"bottomLeftCorner\": {\n" +
                "          \"link\": \"\",\n" +
                "          \"height\": 0,\n" +
                "          \"width\": 0\n" +
                "        },\n" +
                "        \"bottomRightCorner\": {\n" +
                "          \"link\": \"\",\n" +
                "          \"height\": 0,\n" +
                "          \"width\": 0\n" +
                "        },\n" +
                "        \"topLeftCorner\": {\n" +
                "          \"link\": \"https://storage.example/o/yell%201.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "          \"height\": 33,\n" +
                "          \"width\": 33\n" +
                "        },\n" +
                "        \"topRightCorner\": {\n" +
                "          \"link\": \"https://storage.example/o/yell%202.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "          \"height\": 33,\n" +
                "          \"width\": 33\n" +
                "        }\n" +
                "      },\n" +
                "      \"footer\": {\n" +
                "        \"link\": \"\",\n" +
                "        \"height\": 0,\n" +
                "        \"width\": 0\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"link\": \"https://storage.example/o/or1.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 140,\n" +
                "        \"width\": 363\n" +
                "      },\n" +
                "      \"horizontalLines\": {\n" +
                "        \"bottomLeftLine\": {\n" +
                "          \"link\": \"\",\n" +
                "          \"height\": 0,\n" +
                "          \"width\": 0\n" +
                "        },\n" +
                "        \"bottomRightLine\": {\n" +
                "          \"link\": \"\",\n" +
                "          \"height\": 0,\n" +
                "          \"width\": 0\n" +
                "        },\n" +
                "        \"topLeftLine\": {\n" +
                "          \"link\": \"https://storage.example/o/blue%201.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "          \"height\": 33,\n" +
                "          \"width\": 75\n" +
                "        },\n" +
                "        \"topRightLine\": {\n" +
                "          \"link\": \"https://storage.example/o/blue%201.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "          \"height\": 33,\n" +
                "          \"width\": 75\n" +
                "        }\n" +
                "      },\n" +
                "      \"verticalLines\": {\n" +
                "        \"left\": {\n" +
                "          \"link\": \"https://storage.example/o/green%201.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "          \"height\": 330,\n" +
                "          \"width\": 33\n" +
                "        },\n" +
                "        \"right\": {\n" +
                "          \"link\": \"https://storage.example/o/green%202.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "          \"height\": 330,\n" +
                "          \"width\": 33\n" +
                "        }\n" +
                "      }\n" +
                "    },\n" +
                "    \"styleTextBox\": {\n" +
                "      \"backgroundBlock\": {\n" +
                "        \"link\": \"\",\n" +
                "        \"height\": 0,\n" +
                "        \"width\": 0\n" +
                "      },\n" +
                "      \"centralLines\": {\n" +
                "        \"bottomLine\": {\n" +
                "          \"link\": \"https://storage.example/o/red2.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "          \"height\": 33,\n" +
                "          \"width\": 180\n" +
                "        },\n" +
                "        \"topLine\": {\n" +
                "          \"link\": \"\",\n" +
                "          \"height\": 0,\n" +
                "          \"width\": 0\n" +
                "        }\n" +
                "      },\n" +
                "      \"corners\": {\n" +
                "        \"bottomLeftCorner\": {\n" +
                "          \"link\": \"https://storage.example/o/yell%203.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "          \"height\": 33,\n" +
                "          \"width\": 33\n" +
                "        },\n" +
                "        \"bottomRightCorner\": {\n" +
                "          \"link\": \"https://storage.example/o/yell%204.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "          \"height\": 33,\n" +
                "          \"width\": 33\n" +
                "        },\n" +
                "        \"topLeftCorner\": {\n" +
                "          \"link\": \"\",\n" +
                "          \"height\": 0,\n" +
                "          \"width\": 0\n" +
                "        },\n" +
                "        \"topRightCorner\": {\n" +
                "          \"link\": \"\",\n" +
                "          \"height\": 0,\n" +
                "          \"width\": 0\n" +
                "        }\n" +
                "      },\n" +
                "      \"footer\": {\n" +
                "        \"link\": \"https://storage.example/o/or2.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 138,\n" +
                "        \"width\": 180\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"height\": 0,\n" +
                "        \"width\": 0\n" +
                "      },\n" +
                "      \"horizontalLines\": {\n" +
                "        \"bottomLeftLine\": {\n" +
                "          \"link\": \"https://storage.example/o/blue%203.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "          \"height\": 33,\n" +
                "          \"width\": 75\n" +
                "        },\n" +
                "        \"bottomRightLine\": {\n" +
                "          \"link\": \"https://storage.example/o/blue%203.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "          \"height\": 33,\n" +
                "          \"width\": 75\n" +
                "        },\n" +
                "        \"topLeftLine\": {\n" +
                "          \"link\": \"\",\n" +
                "          \"height\": 0,\n" +
                "          \"width\": 0\n" +
                "        },\n" +
                "        \"topRightLine\": {\n" +
                "          \"link\": \"\",\n" +
                "          \"height\": 0,\n" +
                "          \"width\": 0\n" +
                "        }\n" +
                "      },\n" +
                "      \"verticalLines\": {\n" +
                "        \"left\": {\n" +
                "          \"link\": \"https://storage.example/o/green%201.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "          \"height\": 330,\n" +
                "          \"width\": 33\n" +
                "        },\n" +
                "        \"right\": {\n" +
                "          \"link\": \"https://storage.example/o/green%202.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "          \"height\": 330,\n" +
                "          \"width\": 33\n" +
                "        }\n" +
                "      }\n" +
                "    }\n" +
                "  },\n" +
                "  \"singleImageStyle\": {\n" +
                "    \"backgroundBlock\": {\n" +
                "      \"link\": \"\",\n" +
                "      \"height\": 0,\n" +
                "      \"width\": 0\n" +
                "    },\n" +
                "    \"centralLines\": {\n" +
                "      \"bottomLine\": {\n" +
                "        \"link\": \"https://storage.example/o/red2.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 180\n" +
                "      },\n" +
                "      \"topLine\": {\n" +
                "        \"link\": \"https://storage.example/o/red1.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 180\n" +
                "      }\n" +
                "    },\n" +
                "    \"corners\": {\n" +
                "      \"bottomLeftCorner\": {\n" +
                "        \"link\": \"https://storage.example/o/yell%203.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 33\n" +
                "      },\n" +
                "      \"bottomRightCorner\": {\n" +
                "        \"link\": \"https://storage.example/o/yell%204.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 33\n" +
                "      },\n" +
                "      \"topLeftCorner\": {\n" +
                "        \"link\": \"https://storage.example/o/yell%201.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 33\n" +
                "      },\n" +
                "      \"topRightCorner\": {\n" +
                "        \"link\": \"https://storage.example/o/yell%202.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 33\n" +
                "      }\n" +
                "    },\n" +
                "    \"footer\": {\n" +
                "      \"link\": \"https://storage.example/o/or2.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "      \"height\": 138,\n" +
                "      \"width\": 180\n" +
                "    },\n" +
                "    \"header\": {\n" +
                "      \"link\": \"https://storage.example/o/or1.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "      \"height\": 140,\n" +
                "      \"width\": 363\n" +
                "    },\n" +
                "    \"horizontalLines\": {\n" +
                "      \"bottomLeftLine\": {\n" +
                "        \"link\": \"https://storage.example/o/blue%203.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 75\n" +
                "      },\n" +
                "      \"bottomRightLine\": {\n" +
                "        \"link\": \"https://storage.example/o/blue%203.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 75\n" +
                "      },\n" +
                "      \"topLeftLine\": {\n" +
                "        \"link\": \"https://storage.example/o/blue%201.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 75\n" +
                "      },\n" +
                "      \"topRightLine\": {\n" +
                "        \"link\": \"https://storage.example/o/blue%201.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 75\n" +
                "      }\n" +
                "    },\n" +
                "    \"verticalLines\": {\n" +
                "      \"left\": {\n" +
                "        \"link\": \"https://storage.example/o/green%201.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 330,\n" +
                "        \"width\": 33\n" +
                "      },\n" +
                "      \"right\": {\n" +
                "        \"link\": \"https://storage.example/o/green%202.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 330,\n" +
                "        \"width\": 33\n" +
                "      }\n" +
                "    }\n" +
                "  },\n" +
                "  \"singleTextStyle\": {\n" +
                "    \"backgroundBlock\": {\n" +
                "      \"link\": \"\",\n" +
                "      \"height\": 0,\n" +
                "      \"width\": 0\n" +
                "    },\n" +
                "    \"centralLines\": {\n" +
                "      \"bottomLine\": {\n" +
                "        \"link\": \"https://storage.example/o/red2.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 180\n" +
                "      },\n" +
                "      \"topLine\": {\n" +
                "        \"link\": \"https://storage.example/o/red1.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 180\n" +
                "      }\n" +
                "    },\n" +
                "    \"corners\": {\n" +
                "      \"bottomLeftCorner\": {\n" +
                "        \"link\": \"https://storage.example/o/yell%203.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 33\n" +
                "      },\n" +
                "      \"bottomRightCorner\": {\n" +
                "        \"link\": \"https://storage.example/o/yell%204.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 33\n" +
                "      },\n" +
                "      \"topLeftCorner\": {\n" +
                "        \"link\": \"https://storage.example/o/yell%201.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 33\n" +
                "      },\n" +
                "      \"topRightCorner\": {\n" +
                "        \"link\": \"https://storage.example/o/yell%202.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 33\n" +
                "      }\n" +
                "    },\n" +
                "    \"footer\": {\n" +
                "      \"height\": 0,\n" +
                "      \"width\": 0\n" +
                "    },\n" +
                "    \"header\": {\n" +
                "      \"height\": 0,\n" +
                "      \"width\": 0\n" +
                "    },\n" +
                "    \"horizontalLines\": {\n" +
                "      \"bottomLeftLine\": {\n" +
                "        \"link\": \"https://storage.example/o/blue%203.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 75\n" +
                "      },\n" +
                "      \"bottomRightLine\": {\n" +
                "        \"link\": \"https://storage.example/o/blue%203.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 75\n" +
                "      },\n" +
                "      \"topLeftLine\": {\n" +
                "        \"link\": \"https://storage.example/o/blue%201.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 75\n" +
                "      },\n" +
                "      \"topRightLine\": {\n" +
                "        \"link\": \"https://storage.example/o/blue%201.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 33,\n" +
                "        \"width\": 75\n" +
                "      }\n" +
                "    },\n" +
                "    \"verticalLines\": {\n" +
                "      \"left\": {\n" +
                "        \"link\": \"https://storage.example/o/green%201.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 330,\n" +
                "        \"width\": 33\n" +
                "      },\n" +
                "      \"right\": {\n" +
                "        \"link\": \"https://storage.example/o/green%202.png?alt\\u003dmedia\\u0026token\\u003dTOKEN_PLACEHOLDER\",\n" +
                "        \"height\": 330,\n" +
                "        \"width\": 33\n" +
                "      }\n" +
                "    }\n" +
                "  }\n" +
                "}\n"
        // fromJson with the class token builds a new StyleOnlineModel tree on each call, filling
        // nested objects from the matching JSON objects. JSON keys with no matching field are
        // skipped rather than raising an error. If the text were not valid JSON, Gson would throw
        // a JsonSyntaxException here, the exception would reach the caller of load, and the
        // callback below would not run.
        var obj = gson.fromJson<StyleOnlineModel>(json, StyleOnlineModel::class.java)
        // Called synchronously, once, with the freshly parsed model, before load returns. The
        // result is not cached, so a second call repeats the whole parse and yields a separate
        // object graph that shares no mutable state with the first.
        completionHandler(obj)
    }
}
