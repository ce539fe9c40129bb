package com.valvano.video.command;

/**
 * The command ids must stay distinct. The listing is not in numeric order, for example 231000
 * comes before 230000.
 */
public class NvrCmd {
    // CMD
    public static final int Scan = 200000;
    public static final int RecordeVideo = 210000; //录制实时视频
    //接收 recv 开始录制 ->(0->成功 1>参数错误 2>失败)
    public static final int RecordeStatus = 211000; // 录制状态
    public static final int StopRecordeVideo = 220000;//录制停止
    //中断录制
    public static final int GetAllVideos = 231000;//获取所有录像
    public static final int GetVideos = 230000;
    public static final int GetAllTx = 232000; //获取全部tx
    public static final int GetTxVideoSize = 233000; //获取当前视频资源大小
    public static final int DeleteVideos = 234000; //删除视频 ts文件名
    public static final int DeleteVideosByTime = 235000; //删除一段时间范围内视频 传入开始时间及结束时间
    public static final int GetDisks = 240000; // 获取硬盘
    public static final int SetSystemTime = 250000; // 设置系统时间
    public static final int GetSystemTime = 251000; // 获取系统时间
    public static final int GetDayRecordCount = 280000; //录制窗口数
    public static final int PushVideo = 260000; // 开启推流
    public static final int PushVideoHeart = 261000; // 推送流心跳
    public static final int StopPushVideo = 270000; //结束推送流
}
