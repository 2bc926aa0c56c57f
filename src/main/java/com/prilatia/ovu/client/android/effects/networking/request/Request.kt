package com.prilatia.ovu.client.android.effects.networking.request

//* 封装的额外属性
class Request(
        //* 获取基础 URL
        val getBaseURL: io.reactivex.Single<okhttp3.HttpUrl>,

        //* 解析json
        val decodeStrategy: com.prilatia.ovu.client.android.effects.networking.strategies
                .DecodeStrategy = com.prilatia.ovu.client.android.effects.networking.strategies.DecodeStrategy(),

        //* 获取额外Header
        val getHeaders: (() -> Map<String, String>)?,


        //* 错误通知
        val errors: com.jakewharton.rxrelay2.PublishRelay<Throwable> = com.jakewharton.rxrelay2.PublishRelay.create(),

        //* 请求参数
        val modelRequest: com.prilatia.ovu.client.android.publics.networking.modelrequest.ModelRequest =
                com.prilatia.ovu.client.android.publics.networking.modelrequest.ModelRequest.default
)
