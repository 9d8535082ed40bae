/*
 * Shared constants and holder classes for talking to a VCI diagnostic adapter over KWP. They cover
 * command IDs for the interface and session services, message-type and category bytes, working
 * modes, a timeout and two sets of result codes. ParaInOutBuf is the buffer a diagnostic read
 * fills; callers such as the test screen compare the read's result with ERR_DIAG_OK and then
 * decode the bytes in inOutBuf. ParameterReadDtc holds the results of a DTC read. TIME_OUT is the
 * only field that is not final, so a change to it is seen by every user of this class.
 */
package com.priralio.edc7runuptestservice;

/**
 * The class is package-private, so its constants and nested holder classes can be reached only
 * from inside this package.
 */
class KwpDiagServiceMacro {
	/**
	 * 设置ECU接口
	 */
	public static final int SID_LID_SetEcuInterface = 0x11;

	/**
	 * 打开 can 通道
	 */
	public static final int SID_LID_OpenCanInterface = 0x13;

	/**
	 * 关闭 can 通道
	 */
	public static final int SID_LID_CloseCanInterface = 0x12;

	/**
	 * 打开K-line 通道
	 */
	public static final int SID_LID_OpenKlineInterface = 0x15;

	/**
	 * 关闭K-line通道
	 */
	public static final int SID_LID_CloseKlineInterface = 0x14;

	/**
	 * KWP服务：开始诊断；
	 */
	public static final int SID_LID_StartKwpService = 0x18;

	/**
	 * KWP停止诊断服务；
	 */
	public static final int SID_LID_StopKwpService = 0x19;

	/**
	 * can 总线直接发送
	 */
	public static final int SID_LID_CanDirectTransmit = 0x17;

	/**
	 * K-line 总线直接发送
	 */
	public static final int SID_LID_KlineDirectTransmit = 0x16;

	/**
	 * 设置工作模式
	 */
	public static final int SID_LID_SetWorkingMode = 0x10;
	/**
	 * PC软件发送VCI软件的消息类型
	 */
	public final static int PC_2_VCI_COMMAND_MSG = 0xB5;
	/**
	 * VCI软件返回给PC软件的消息类型
	 */
	public final static int VCI_2_PC_COMMAND_MSG = 0x5B;
	/**
	 * VCI接收数据包：数据头字节
	 */
	public static final int RX_HEAD_BYTE = 0X04;
	/**
	 * VCI接收数据包：数据头加校验和字节
	 */
	public static final int RX_HEAD_ADD_CHECKSUM_BYTE = 0X05;
	/**
	 * 诊断设置：3种可设工作模式
	 * 默认的，初始化
	 */
	public static final int WORKING_MODE_DEFAULT = 0;
	/**
	 * 诊断设置：3种可设工作模式
	 * 直通
	 */
	public static final int WORKING_MODE_PASSTHROUGH = 1;
	/**
	 * 诊断设置：3种可设工作模式
	 * 协议
	 */
	public static final int WORKING_MODE_PROTOCOL = 2;
	/**
	 * 诊断超时时间
	 */
	public static int TIME_OUT = 2000;
	/**
	 * 诊断错误码：否定响应
	 */
	public static final int ERR_DIAG_NEGATIVE_RESPONSE = 0x7F;
	/**
	 * 诊断错误码：成功
	 */
	public static final int ERR_DIAG_OK = 0x00;
	/**
	 * 诊断错误码：初始化失败
	 */
	public static final int ERR_DIAG_INIT = 0x01;
	/**
	 * 诊断错误码：退出失败
	 */
	public static final int ERR_DIAG_EXIT = 0x02;
	/**
	 * 诊断错误码：读取ID失败
	 */
	public static final int ERR_DIAG_READ_ID = 0x03;
	/**
	 * 诊断错误码：读取故障码失败
	 */
	public static final int ERR_DIAG_READ_DTC = 0x04;

	/**
	 * 诊断错误码：清除故障码失败
	 */
	public static final int ERR_DIAG_CLEAR_DTC = 0x05;

	/**
	 * 诊断错误码：读取冻结帧失败
	 */
	public static final int ERR_DIAG_READ_FRZ_FRAME = 0x06;
	/**
	 * 诊断错误码：按ID读取数据失败
	 */
	public static final int ERR_DIAG_READ_DATA_ID = 0x07;
	/**
	 * 诊断错误码：按地址读取数据失败
	 */
	public static final int ERR_DIAG_READ_DATA_ADDRESS = 0x08;
	/**
	 * 诊断错误码：诊断仪在线失败
	 */
	public static final int ERR_DIAG_TESTER_PRESENT = 0x09;
	/**
	 * 诊断错误码：加载参数失败
	 */
	public static final int ERR_DIAG_LOAD_PARAM = 0x0A;

	/**
	 * 诊断错误码：读取扩展数据失败
	 */
	public static final int ERR_DIAG_READ_EXT_DATA = 0x0B;

	// VCI响应的错误消息
	public static final int ERROR_EPI_OK = 0x00;                    //操作成功
	/**
	 * These VCI codes reuse the numbers of the ERR_DIAG codes above with other meanings: 0x01 is a
	 * failed working-mode set here but a failed init there. A raw code must therefore be read
	 * against the layer that returned it.
	 */
	public static final int ERROR_EPI_SET_WORKING_MODE = 0x01;        //设置VCI模块工作模式失败
	public static final int ERROR_EPI_SEND_DATA_NOT_EQUEL = 0x02;    //发送数据与预期数据不相等
	public static final int ERROR_EPI_SEND_DATA_FAILED = 0x03;                //发送数据失败
	public static final int ERROR_EPI_INVALID_PARAMETER = 0x04;    //无效的参数
	public static final int ERROR_EPI_RETURN_DATA_TIMEOUT = 0x05;        //返回数据超时
	public static final int ERROR_EPI_RETURN_DATA_FAILED = 0x06;        //返回的数据错误
	public static final int ERROR_EPI_RECEIVE_DATA_FAILED = 0x07;    //接收数据失败
	public static final int ERROR_EPI_RETURN_DATA_CS = 0x08;            //返回数据的校验和错误
	public static final int ERROR_EPI_OPEN_CANBUS = 0x09;            //打开CAN总线失败
	public static final int ERROR_EPI_CLOSE_CANBUS = 0x0A;            //关闭CAN总线失败
	public static final int ERROR_EPI_START_KWP_SERVICE = 0x0B;    //开始KWP诊断服务失败
	public static final int ERROR_EPI_STOP_KWP_SERVICE = 0x0C;    //停止KWP诊断服务失败
	public static final int ERROR_EPI_OPEN_KLINE = 0x0D;                //打开K线失败
	public static final int ERROR_EPI_STOP_KLINE = 0x0F;                //停止K线失败
	public static final int ERROR_EPI_SEND_CAN_DATA = 0x10;            //发送CAN数据失败
	public static final int ERROR_EPI_GET_CAN_DATA = 0x11;            //获取CAN数据失败
	/**
	 * PC_COMMAND_MSG and COMMAND_MSG both equal 0x90, so a Java switch can list only one of them
	 * as a case label; listing both is a duplicate-label compile error.
	 */
	public static final int PC_COMMAND_MSG = 0x90;
	public static final int CAN_DIAG_MSG = 0x20;
	public static final int KLINE_DIAG_MSG = 0x30;
	public static final int CAN_J1939_MSG = 0x10;
	public static final int EDAS_MSG = 0x50;
	public static final int COMMAND_MSG = 0x90;
	public static final int NXP_FLASH_MSG = 0x60;
	public static final int SD_CARD_MSG = 0x40;
	public static final int REQUEST_ENABLE_BT = 2;

	/**
	 * A single instance serves as both argument and result. The fixed 256-byte array is reused,
	 * and inOutBufLength tells how many of its bytes count, whether they were passed in or
	 * returned.
	 */
	public static final class ParaInOutBuf {
		/**
		 * 当作为输入参数时，作为传递进来字节数组的存储空间； 当作为输出参数时，作为服务的返回值字节数组的存储空间：
		 */
		public byte[] inOutBuf = new byte[256];

		/**
		 *当作为输入参数时，作为传递进来输入缓冲区的字节数；
		 * 当作为输出参数时，作为服务的返回的字节长度
         */
		public int inOutBufLength = 0;

		/**
		 * 从 start 开始的两个字节按高位在前组成无符号数
		 */
        public double numOfTwoLengthWithStartIndex(int start) {
			// Reads inOutBuf[start] and inOutBuf[start + 1]; start must lie between 0 and 254, or the
			// array access throws.
			int firstNum = inOutBuf[start];
			int secondNum = inOutBuf[start + 1];

			// Masking each byte with 0xFF undoes sign extension; otherwise a byte such as 0xF4
			// would be read as -12. For example, bytes 0x01 and 0xF4 give (1 << 8) + 0xF4 = 256 +
			// 244 = 500, and any result lies between 0 and 65535.
			int twoNum = ((firstNum & 0x000000FF) << 8 & 0x0000FF00) + (secondNum & 0x000000FF);
		    // The int is widened to double, which is exact for every 16-bit value, so callers can
		    // still compare the result exactly with 0.
		    return twoNum;
		}
	}

	/**
	 * The two read parameters go in. The two 0x100-entry arrays and the count come back, with DTC
	 * codes and their statuses held in parallel arrays.
	 */
	public static final class ParameterReadDtc {
		/**
		 * 字节1;
		 */
		public int readParam0 = 0;


		/**
		 * 字节2；
		 */
		public int readParam1 = 0;

		/**
		 * 存放的是读出的DTC信息，大小为0X100
		 */
		public int[] outDtcRsBuf = new int[0x100];

		/**
		 * 存放的是读出的DTC状态， 大小为0X100
		 */
		public int[] outDtcStatusBuf = new int[0x100];

		/**
		 * DTC数量
		 */
		public int outNumberOfDtc = 0;
	}

}
