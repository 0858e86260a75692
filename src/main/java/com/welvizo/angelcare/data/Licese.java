/*
 * Holds four fixed HTML documents as string constants: a privacy policy and a terms-of-service
 * text, each in a Chinese form and an English form. The class has no methods and no mutable state,
 * and nothing here depends on the order in which anything is called. Each value is built from
 * adjacent string literals joined with +, and the compiler folds each chain into a single
 * constant. So the full text exists from class loading onward, with no runtime concatenation and
 * no initialization order to manage.
 */
package com.welvizo.angelcare.data;

/**
 * Serves only as a holder for the static constants below. It declares no constructor, so Java
 * supplies a public no-argument one, but an instance would carry no data because every field is
 * static. Each field is a public static final String set from a constant expression, so the
 * compiler copies its value into every class that references it. After you edit any text here,
 * recompile the classes that use these fields as well; otherwise they keep showing the previous
 * wording.
 */
public class Licese {

    /**
     * Chinese-language privacy policy, stored as one HTML document string. Sections are marked
     * with h3 headings, and paragraphs are separated by br tags rather than wrapped in p elements,
     * so a new paragraph needs an explicit br before it. Several paragraphs begin with two
     * full-width ideographic spaces. HTML collapses only ASCII whitespace, so these survive
     * rendering as indentation, whereas ordinary spaces in the same place would be dropped. The
     * source file must be compiled with an encoding that matches how it is saved, typically UTF-8,
     * or every CJK character here is corrupted.
     */
    public static final String PRIVACY_POLICY_CONTENT_TW = "<HTML><BODY><h3>隱私權政策</h3>"
    		+ "範例股份有限公司 (以下簡稱AngelCare公司) 非常重視你的隱私權。所以我們制定了一項隱私權政策，載明我們如何收集、使用、揭露、移轉及儲存你的資料。請花一些時間熟讀我們的隱私權作法，如你有任何疑問，亦請傳達給我們。"
    		+ "<h3>個人資料的收集與使用</h3>"
    		+ "個人資料，即是可用以辨識或聯絡特定個人的資料。"
    		+ "<br>在你與 AngelCare 公司或 AngelCare 公司的關係企業接觸時，即可能被要求提供個人資料。AngelCare 公司與其關係企業可能相互共享本項個人資料，其使用將遵守本隱私權政策。AngelCare 公司與其關係企業亦可能將個人資料與其他資料合併，用以提供並改進我們的產品、服務、內容及廣告。"
    		+ "<br>有關 AngelCare 公司可能收集的個人資料類型，以及可能如何使用這類個人資料，舉例說明如下："
    		+ "<h3>我們收集什麼樣的個人資料</h3>"
    		+ "　　在你使用 AngelCare 公司產品記錄您的移動位置、量測資料時，AngelCare 公司即可能收集你所提供資料，如：地址、血糖、血壓、體重、血氧、使用率，但不會額外詢問您的個人辨識資料。"
    		+ "<h3>我們如何使用你的個人資料</h3>"
    		+ "　　我們所收集的量測資料，在您取得特殊方案服務授權下，使我們得以通知你有關 AngelCare 公司提供給您參考建議及廣告資訊。亦可用以協助我們改進我們的服務及內容。"
    		+ "<br>　　我們亦可能不時使用你的個人資料傳送重要通知，諸如有關購買產品或修改我們條款或政策之通知。由於本項通知訊息對你與 AngelCare 公司之互動關係十分重要，所以你無法退出不接收本項通知。"
    		+ "<br>　　我們亦可能為內部目的使用量測及定位資料，例如：稽核、資料分析及研究等，以改進 AngelCare 公司之產品、服務及客戶溝通。"
    		+ "<br><h3>非個人資料的收集與使用</h3>我們亦收集非個人資料，非個人資料即指無法直接用於相關任何特定個人之資料。我們得為任何目的收集、使用、移轉及揭露非個人資料。有關我們收集的非個人資料以及可能的使用方式，舉例說明如下："
    		+ "<br>　　我們可能收集的資料諸如：裝置個別識別標記、地點、時間，使我們得以更了解客戶行為，並改進我們的產品、服務及廣告。"
    		+ "<br>　　本項資料會被彙總及用以協助我們提供更有用的資料給客戶，並了解我們那些部分的網站、產品及服務最具重要性。在本隱私權政策中，彙總的資料被認作非個人資料。"
    		+ "<br>若我們合併非個人資料與個人資料，則合併資料在合併之情形下，均被認作個人資料。"
    		+ "<br>"
    		+ "<h3>揭露予第三人</h3>"
    		+ "AngelCare 公司有時可能提供特定個人資料，予配合 AngelCare 公司提供產品與服務或協助 AngelCare 公司向客戶行銷的策略性合作廠商。"
    		+ "例如，在你購買並啟動你的AngelCare手機手錶時，你即授權 AngelCare 公司與其電信公司交換你在啟動過程中所提供的資料，以執行服務。若你獲許得到服務，你的帳戶處理即依據 AngelCare 公司與其電信公司各自的隱私權政策。AngelCare 公司僅會分享個人資料以提供或改進我們的產品、服務及廣告，而不會分享予第三人供其用於行銷目的。"
    		+ "<br>"
    		+ "<h3>服務供應商</h3>"
    		+ "AngelCare 公司僅與提供下列服務的公司分享個人資料，諸如：資料處理、展延信用、完成客戶訂單、交付產品予你、管理及提升客戶資料、提供客戶服務、評估你對我們產品與服務的興趣、進行客戶研究或滿意度調查。該等公司有義務保護你的資料，其可能位於 AngelCare 公司營運的任何地方。"
    		+ "<br>"
    		+ "<h3>其他人</h3>"
    		+ "在有些情形下，無論是在你居住所在國之內或之外，依據法律、法律程序、訴訟、及/或公家機關或政府機構的要求，AngelCare 公司可能必須揭露你的個人資料。若我們認為基於國家安全、法律執行或其他重要公共議題之目的揭露你的資料係屬必要或適當，則我們亦可能揭露之。<br>若為執行我們的條款或保護我們的營運或使用者，而令我們認為揭露你的資料係屬合理必要者，則我們亦可能揭露之。此外，若發生公司重整、合併或出售情事，我們亦可能移轉任何及全部我們所收集的個人資料予相關第三人。"
    		+ "<br>"
    		+ "<h3>個人資料的保護</h3>"
    		+ "AngelCare 公司採取預防措施保護你的個人資料，包括行政上、技術上及實際上的措施，使你的個人資料免於損失、遭竊或濫用，亦免於遭受未經授權之擅自存取、揭露、變更或損毀。<br>"
    		+ "AngelCare 公司的線上服務，均使用「安全套接層」(Secure Sockets Layer；SSL) 加密在所有收集個人資料的網頁。若欲從上述服務購買產品，你必須使用可啟動 SSL 的瀏覽器，諸如 Safari、Firefox、或 Internet Explorer。當你的個人資料在網際網路上傳輸時，上述措施保護你個人資料的機密性。"
    		+ "<br>"
    		+ "<h3>個人資料的完整與保留</h3>"
    		+ "AngelCare 公司讓你輕鬆維持正確、完整且最新的個人資料。我們保留你個人資料的期限，以完成本隱私權政策所載目的所必要的期間為準，但若法律要求或許可更長的期間，則不在此限。"
    		+ "<br>"
    		+ "<h3>個人資料的存取</h3>"
    		+ "你只要在 購買時填寫您的帳戶，透過審查後，將會核發您專屬帳戶資料。關於其他個人資料，我們竭盡誠摯努力提供你存取路徑，"
    		+ "所以若資料不正確，你可要求我們改正，或倘依法或為正當商業目的 AngelCare 公司無須繼續保留資料，你亦可要求我們將之刪除。惟若你提出的要求不合理的反覆、需要不成比例的技術上努力、危害他人隱私、極度不切實際、或該要求之存取依當地法律並非規定必要者，則我們亦得拒絕處理你的要求。若有存取、改正或刪除的要求，請向AngelCare公司提出申請。"
    		+ "<br>"
    		+ "<h3>位置服務</h3>"
    		+ "為於 AngelCare 公司產品上提供以位置為基礎的服務，AngelCare 公司與其合作廠商及被授權人得收集、使用及分享精確的地點資料，包括你的 AngelCare 電腦或裝置的即時地理位置。本項資料的收集是以無法辨識你個人身分的匿名方式為之，且資料是由 AngelCare 公司與其合作廠商及被授權人使用於提供及改進以位置為基礎的產品與服務。例如，若你選擇進入軟體供應商的位置服務，則我們可能與該軟體供應商分享地理位置的資料。"
    		+ "<br>AngelCare 公司提供的某些以位置為基礎的服務，例如「尋找我的 iPhone」的功能，必須要有你的個人資料，功能始能執行。"
    		+ "<br>"
    		+ "<h3>第三人網站與服務</h3>"
    		+ "AngelCare 公司的網站、產品、應用軟體及服務可能含有連結至第三人網站、產品或服務的連結。我們產品與服務亦可能使用或提供第三人產品或服務。第三人所收集的資料，可能包括諸如位置資料或詳細聯絡資料等的資料，均依據該第三人的隱私權常規為準。我們鼓勵你了解這些第三人的隱私權實施方式。"
    		+ "<br>"
    		+ "<h3>我們全體對保護你隱私權的承諾</h3>"
    		+ "為確保你的個人資料安全，我們傳遞我們的隱私權與安全準則予 AngelCare 公司員工，並在公司內嚴格執行隱私權防護措施。"
    		+ "<br>"
    		+ "<h3>隱私權問題</h3>"
    		+ "若你對 AngelCare 公司隱私權政策或資料處理有問題或疑慮，請聯絡我們。"
    		+ "<br>AngelCare 公司得不時更新其隱私權政策。我們對本政策進行重大修改時，將在我們網站上張貼公告，並附上更新後的隱私權政策。"
    		+ "<br></BODY></HTML>";
    
    /**
     * English counterpart of the Chinese policy above, with the same sequence of section headings,
     * but each section body is wrapped in a p element after its h3 heading. It opens with
     * uppercase HTML and BODY tags and closes with lowercase ones; HTML tag names are
     * case-insensitive, so they still pair up. Long paragraphs are split across several literals,
     * and a piece that continues a paragraph ends with a trailing space, because + adds no
     * separator. Removing that space glues two sentences together. Curly apostrophes, quotes and
     * dashes are literal non-ASCII characters and depend on the source encoding just as the
     * Chinese text does.
     */
    public static final String PRIVACY_POLICY_CONTENT = "<HTML><BODY>"
    		+ "<h2>Privacy Policy</h2>"
    		+ "<p>Your privacy is important to Oakridge Health. Our Privacy Policy covers how we collect, use, disclose, transfer, and store your information. Please take a moment to familiarize yourself with our privacy practices and let us know if you have any questions.</p>"
    		+ "<h3>Collection and Use of Personal Information</h3>"
    		+ "<p>Personal information is data that can be used to uniquely identify or contact a single person. "
    		+ "You may be asked to provide your personal information anytime you are in contact with Oakridge Health or Oakridge Health affiliated company. Oakridge Health and its affiliates may share this personal information with each other and use it consistent with this Privacy Policy. They may also combine it with other information to provide and improve our products, services, content, and promotion. Here are some examples of the types of personal information Oakridge Health may collect and how we may use it. </p>"
    		+ "<h3>What personal information we collect</h3>"
    		+ "<p>When you create an Oakridge Health ID, register your products, apply for Location, Tracking and Measurement, or participate in an online survey, we may collect a variety of information, including your name, mailing address and specific health parameters such as Blood Glucose, Blood Pressure, Weight, Blood Oximeter information.</p>"
    		+ "<h3>How we use your personal information</h3>"
    		+ "<p>The personal information we collect allows us to keep you posted on Oakridge Health’s latest product news, software updates, and upcoming events. It also helps to improve our services, content, and other promotional activity. If you do not want to be on our mailing list, you can opt out anytime by updating your preferences. We also use personal information to help develop, deliver, and improve our products, services, content, and promotional activity. "
    		+ "From time to time, we may use your personal information to send important notices, such as communications about purchases and changes to our terms, conditions, and policies. Because this information is important to your engagement with Oakridge Health, you may not opt out of receiving this communication. We may also use personal information for internal purposes such as auditing, data analysis, and research to improve Oakridge Health’s products, services, and customer communications.</p>"
    		+ "<h3>Collection and Use of Non-Personal Information</h3>"
    		+ "<p>We also collect non-personal information − data that does not permit direct association with any specific individual. We may collect, use, transfer, and disclose non-personal information for any purpose. The following are some examples of non-personal information that we collect and how it may be used: information such as occupation, language, postcode, state, unique device identifier, location, and the time zone where Oakridge Health product is being used. We may also collect information regarding customer activities on our website and from our other products and services. This information is aggregated and used to help us provide more useful information to our customers and to understand which parts of our website, products, and services are most popular. Aggregated data is considered non-personal information for the purposes of this Privacy Policy.</p>"
    		+ "<h3>Disclosure to Third Parties</h3>"
    		+ "<p>At times Oakridge Health may make certain personal information available to strategic partners that work with Oakridge Health to provide products and services, or that assist Oakridge Health market to their customers. For example, when you purchase and activate your device, you authorize Oakridge Health and its carrier to exchange the information you provide during the activation process to carry out service. If you are approved for service, your account will be governed by Oakridge Health and its carrier’s respective privacy policies. "
    		+ "Personal information will only be shared by Oakridge Health to provide or improve our products, services and promotional activity; it will not be shared with third parties for their marketing purposes.</p>"
    		+ "<h3>Service Providers</h3>"
    		+ "<p>Oakridge Health shares personal information with companies who provide services such as information processing, extending credit, fulfilling customer orders, delivering products to you, managing and enhancing customer data, providing customer service, assessing your interest in our products and services, and conducting customer research or satisfaction surveys. These companies are obligated to protect your information and may be located wherever Oakridge Health operates.</p>"
    		+ "<h3>Others</h3>"
    		+ "<p>It may be necessary − by law, legal process, litigation, and/or requests from public and governmental authorities within or outside your country of residence − for Oakridge Health to disclose your personal information. We may also disclose information about you if we determine that for purposes of national security, law enforcement, or other issues of public importance, disclosure is necessary or appropriate. We may also disclose information about you if we determine that disclosure is reasonably necessary to enforce our terms and conditions or protect our operations or users. Additionally, in the event of a reorganization, merger, or sale we may transfer any and all personal information we collect to the relevant third party.</p>"
    		+ "<h3>Protection of Personal Information</h3>"
    		+ "<p>Oakridge Health takes precautions — including administrative, technical, and physical measures — to safeguard your personal information against loss, theft, and misuse, as well as against unauthorized access, disclosure, alteration, and destruction. "
    		+ "Oakridge Health online services such as the Oakridge Health website use Secure Sockets Layer (SSL) encryption on all web pages where personal information is collected. To make purchases from these services, you must use an SSL-enabled browser such as Safari, Firefox, or Internet Explorer. Doing so protects the confidentiality of your personal information when transmitted online.</p>"
    		+ "<h3>Integrity and Retention of Personal Information</h3>"
    		+ "<p>Oakridge Health makes it easy for you to keep your personal information accurate, complete, and up to date. We will retain your personal information for the period necessary to fulfill the purposes outlined in this Privacy Policy unless a longer retention period is required or permitted by law.</p>"
    		+ "<h3>Access to Personal Information</h3>"
    		+ "<p>You can help ensure that your contact information and preferences are accurate, complete, and up to date by logging in to your account at <a href='https://www.oakridgehealth.example'>https://www.oakridgehealth.example</a> For other personal information, we make good faith effort to provide you with access so you can request that we correct the data if it is inaccurate or delete the data if Oakridge Health is not required to retain it by law or for legitimate business purposes. We may decline to process requests that are unreasonably repetitive, require disproportionate technical effort, jeopardize the privacy of others, are extremely impractical, or for which access is not otherwise required by local law. Access, correction, or deletion requests can be made through the regional Privacy Contact Form.</p>"
    		+ "<h3>Location-Based Services</h3>"
    		+ "<p>To provide location-based services on Oakridge Health products, Oakridge Health and our partners and licensees may collect, use, and share precise location data, including the real-time geographic location of your Oakridge Health device. This location data is collected anonymously in a form that does not personally identify you and is used by Oakridge Health and our partners and licensees to provide and improve location-based products and services. For example, we may share geographic location with application providers when you opt in to their location services. "
    		+ "Some location-based services offered by Oakridge Health, such as the “Find My device” feature, require your personal information for the feature to work.</p>"
    		+ "<h3>Third-Party Sites and Services</h3>"
    		+ "<p>Oakridge Health mobile APP, products, applications, and services may contain links to third-party websites, products, and services. Our products and services may also use or offer products or services from third parties − for example, a third-party mobile app. Information collected by third parties, which may include such things as location data or contact details, is governed by their privacy practices. We encourage you to read the privacy practices of these third parties.</p>"
    		+ "<h3>Our Commitment to Your Privacy</h3>"
    		+ "<p>To make sure your personal information is secure, we communicate our privacy and security guidelines to Oakridge Health employees and strictly enforce privacy safeguards within the company.</p>"
    		+ "<h3>Privacy Questions</h3>"
    		+ "<p>If you have any questions or concerns about Oakridge Health’s Privacy Policy or data processing, please contact us. Oakridge Health may update its Privacy Policy from time to time. When we change the policy, a notice will be posted on our website along with the updated Privacy Policy.</p>"
    		+ "</body></html>";

    
    /**
     * Chinese-language terms of service, with an h1 title at the top and h3 headings between
     * sections. Like the Chinese policy, it relies on br tags to separate paragraphs. A
     * compile-time constant string must fit in 65535 bytes of the class file in its modified UTF-8
     * form, and each CJK character takes three bytes there. Long additions to this text or to the
     * Chinese policy can therefore stop the class from compiling. The limit applies to each
     * constant separately, not to the class as a whole.
     */
    public static final String SERVICE_CONTENT_TW = "<html><body>"
    		+ "<h1>銀髮安全天使 AngelCare服務條款</h1>"
    		+ "上次修改日期： 2012年10月25日"
    		+ "<p>"
    		+ "<h3>歡迎使用 安全天使 AngelCare！</h3>"
    		+ "感謝您使用我們的產品和服務 (以下共同簡稱「服務」)。「服務」是由 範例股份有限公司SAMPLE CO.,LTD. (地址為100 台北市範例路1號) (以下簡稱「AngelCare」) 提供。"
    		+ "<br>只要您使用「服務」，即表示您同意本條款，故請詳閱本條款內容。"
    		+ "<br>由於「服務」種類繁多，因此某些「服務」可能會有附加條款或產品規定。附加條款將與相關「服務」一併提供；當您使用該「服務」時，該等附加條款即成為您與我們所訂協議的一部分。"
    		+ "<br><h3>使用「服務」</h3>"
    		+ "您必須遵守「服務」中向您提供的所有政策。"
    		+ "<br>請勿濫用「服務」。舉例來說，您不應干擾「服務」運作，亦不得試圖透過我們所提供的介面和操作說明以外的方法存取「服務」。您僅可於法律 (包括適用的出口及再出口管制法律和法規) 允許範圍內使用「服務」。"
    		+ "如果您未遵守我們的條款或政策，或是如果我們正在調查疑似違規行為，我們可能會暫停或終提供「服務」。"
    		+ "<br>使用「服務」並不會將「服務」或您所存取內容的任何智慧財產權授予您。"
    		+ "除非相關內容的擁有者同意或法律允許，否則您一律不得使用「服務」中的內容。"
    		+ "本條款並未授權您可使用「服務」中所採用的任何品牌標示或標誌。"
    		+ "請勿移除、遮蓋或變造「服務」所顯示或隨附顯示的任何法律聲明。"
    		+ "<br>「服務」中顯示的部分內容並非 AngelCare 所有，這類內容應由其提供實體承擔全部責任。我們可對內容進行審查，以判斷其是否違法或違反 AngelCare 政策，並可移除或拒絕顯示我們合理確信違反 我們政策或法律的內容。不過，這不表示我們一定會對內容進行審查，因此請勿如此認定。"
    		+ "<br>有關您對「服務」的使用，我們會向您發送服務公告、行政管理訊息和其他資訊；您可取消接收其中某些通訊內容。"
    		+ "<br><h3>您的 AngelCare  帳戶</h3>"
    		+ "您可能需有「AngelCare帳戶」才能使用我們的某些「服務」。"
    		+ "透過購買AngelCare產品後，本公司將為您指派「AngelCare  帳戶」。"
    		+ "如果您使用的是管理人指派給您的「AngelCare  帳戶」，可能需適用不同條款或附加條款，而且您的管理人可能可以存取或停用您的帳戶。"
    		+ "<br>如果您發現密碼或帳戶遭人盜用，請按與AngelCare客服中心(02-0000-0000)聯絡。"
    		+ "<br><h3>隱私權與著作權保護</h3>"
    		+ "AngelCare  的《隱私權政策》說明當您使用「服務」時，我們如何處理您的個人資料並保護您的隱私權。您使用「服務」，即表示您同意 AngelCare  可依據我們的隱私權政策的規定使用這類資料。"
    		+ "<br><h3>您儲存在「服務」中的內容</h3>"
    		+ "部分「服務」可讓您提交內容；您仍保有提交內容的『智慧財產權』。簡而言之，屬於您的依舊是您的。"
    		+ "<br>當您將內容上傳或以其他方式提交至「服務」，即表示您授予 AngelCare  (及我們的合作夥伴) 全球通用的授權，可使用、代管、儲存、重製、修改、製作衍生作品 (例如健康報告、關心服務或變更您的內容，使其更加配合我們的「服務」)這類內容。您於本項授權授予的權利僅限用於營運、宣傳與改善「服務」，以及開發新的服務。即使您停止使用「服務」，本項授權仍持續具有效力。"
    		+ "部分「服務」可讓您存取與移除先前提交至該「服務」的內容。此外，某些「服務」會有條款或設定縮限我們對提交至該類「服務」之內容的使用範圍。"
    		+ "請確認您擁有必要權利，可就您提交至「服務」的任何內容授予我們本項授權。"
    		+ "<br>如要進一步瞭解 AngelCare  使用與儲存內容的方式，請參閱相關「服務」的隱私權政策或附加條款。"
    		+ "如果您就「服務」提供意見或建議，我們可使用您的意見或建議，但對您不負任何義務。"
    		+ "<br><h3>有關「服務」所含軟體</h3>"
    		+ "如果「服務」需有或內含可下載軟體，該軟體可能會在提供新版或新功能時，在您的裝置上自動更新。部分「服務」可以讓您調整您的自動更新設定。"
    		+ "<br>AngelCare  授予您全球通用、免權利金、不得轉讓、非專屬的個人使用授權，讓您使用  AngelCare  提供給您的、包含在「服務」中的軟體。"
    		+ "本授權僅供您以這些條款允許之方式，使用 AngelCare  提供之「服務」並享用其利益。"
    		+ "除非您已事先取得我們的書面許可，否則您不得複製、修改、散佈、銷售或出租「服務」的任何部分或其中包含的軟體，也不得對該軟體進行逆向工程或試圖擷取其原始程式碼。"
    		+ "<br><h3>修改與終止「服務」</h3>"
    		+ "我們會持續不斷變更並改進「服務」。我們可能會新增或移除功能或特性，也可能會完全暫停或停止某項「服務」。"
    		+ "<br>您隨時都可以停止使用「服務」，不過我們並不希望您這麼做。AngelCare  也可能隨時停止向您提供「服務」，或對「服務」附加或設定新的限制。"
    		+ "<br>我們認為您的資料是屬於您所有，因此有必要維護您對這類資料的存取。當我們中止某項「服務」時，只要合理可行，我們都會給您合理的事先通知，讓您有時間能將資訊自該「服務」匯出。"
    		+ "<br><h3>我們的擔保與免責聲明</h3>"
    		+ "我們會以商業上合理的技術與注意程度提供「服務」，希望您盡情使用。但關於「服務」，有些事情我們不予保證。"
    		+ "<br>除本條款或額外條款中明示規定者外，AngelCare  或其供應商或經銷商均不對「服務」做出任何特定保證。"
    		+ "例如，我們不會就「服務」中的內容、「服務」之特定功能及其可靠性、可用性和符合您的需求的能力，做出任何承諾。我們僅以「現狀」提供「服務」。"
    		+ "<br>部分司法管轄區會規定應提供特定擔保，例如對適銷性、特殊用途適用性及未侵權之默示擔保。凡法律准許時，我們均排除一切擔保責任。"
    		+ "<br><h3>對「服務」的責任</h3>"
    		+ "凡法律准許時，AngelCare  與 AngelCare  的供應商和經銷商對所失利益、收入或資料、財務損失或間接、特殊、衍生性、懲戒性或處罰性損害賠償均不負責。"
    		+ "<br>在法律准許範圍內，AngelCare  與其供應商和經銷商對依本條款所提出任何請求之總責任 (包括對任何默示擔保之責任)，均不超過您就使用「服務」而向 AngelCare  支付的金額 (或者 AngelCare  亦可選擇再向您提供該「服務」)。"
    		+ "<br>不論在任何情況下，AngelCare  與其供應商和經銷商對無法合理預見之任何損失或損害均不負責。"
    		+ "<br><h3>公司行號使用 AngelCare  服務</h3>"
    		+ "如果您是代表某公司使用「服務」，即表示該公司接受本條款。該公司必須就任何因使用「服務」或違反本條款而引起或相關的請求、訴訟或法律行動 (包括承擔所有因請求、損失、損害、訴訟、判決、訴訟費用和律師費用而產生的任何責任或費用)，向  AngelCare  及其關係企業、主管人員、代理人和員工做出補償，並使其不受損害（此部分聲請合約需以公司名義簽訂方能代表公司）。"
    		+ "<br><h3>有關本條款的說明</h3>"
    		+ "我們可能會修改本條款或適用於某「服務」之任何額外條款，以 (例如)反映法律之變更或「服務」之變動。您應定期查閱本條款內容。這些條款如有修訂，我們會在本網頁發佈通知。我們會在相關「服務」中公布已修訂額外條款的通知。變更不會回溯適用，並將於公布變更起十四天或更長時間後方始生效。不過，針對某項「服務」新功能的變更，或基於法律理由而為之變更，將立即生效。如果您不同意某項「服務」之修訂條款，則請停止使用該「服務」。"
    		+ "<br>如果本條款與額外條款牴觸時，就該牴觸項目而言，應以額外條款為準。"
    		+ "<br>本條款規範 AngelCare  與您之間的關係，並不會衍生任何第三人受益權。"
    		+ "<br>如果您不遵守本條款，而我們並未立即採取行動，這並不表示我們要放棄任何原本即有的權利 (例如未來再採取行動的權利)。"
    		+ "<br>發生特定條款無法執行的情況時，並會影響任何其他條款。"
    		+ "<br>因本條款或「服務」所生或與其相關之任何爭議適用中華民國法律。且因本條款或「服務」所生或與其相關之所有主張涉訟時雙方合意由台灣台北地方法院為第一審管轄法院。"
    		+ "<br>如需 AngelCare  的聯絡資訊，請造訪我們的 連絡網頁。"
    		+ "<br></body></html>";
    
    /**
     * English terms of service, and the only value that carries its own styling. The embedded
     * style element defines a red class, and later h3, p and b elements use it through class='red'
     * attributes. Renaming the class in one place therefore means renaming it in the other, and
     * whether the colour appears depends on the renderer supporting CSS. Attribute values here use
     * single quotes, which lets them sit inside a Java double-quoted literal without backslash
     * escapes; any double quote added to the markup must be written as \".
     */
    public static final String SERVICE_CONTENT = "<html><body>" +
    		"<style>.red{color:#ff0000}</style>" +
    		"<h2>Terms of Service & Software Agreement</h2>" +
    		"<h3>Oakridge Health Terms of Service " +
    		"Last update： April 23, 2014</h3>" +
    		"<p>Welcome to Oakridge Health.Thank you for using our products and services (“Services”). The Services are provided by Oakridge Health Pty Ltd ABN: 00000000000. (located at Suite 1, 1 Example St, Sampletown NSW 0000 Australia). By using our Services, you are agreeing to these terms. Please read them carefully. " +
    		"Our Services are very diverse, so sometimes additional terms or product requirements (including age requirements) may apply. Additional terms will be available with the relevant Services, and those additional terms become part of your agreement with us if you use those Services.</p>" +
    		"<h3>Using our Services</h3>" +
    		"<p>You must follow any policies made available to you within the Services. " +
    		"Do not misuse our Services. For example, you must not interfere with our Services or try to access them using a method other than the interface and the instructions that we provide. " +
    		"You may use our Services only as permitted by law, including applicable export and re-export control laws and regulations. We may suspend or stop providing our Services to you if you do not comply with our terms or policies or if we are investigating suspected misconduct. " +
    		"Using our Services does not give you ownership of any intellectual property rights in our Services or the content you access. You may not use content from our Services unless you obtain permission from its owner or are otherwise permitted by law. These terms do not grant you the right to use any branding or logos used in our Services. You must not remove, obscure, or alter any legal notices displayed in or along with our Services. " +
    		"Services display some content that is not from Oakridge Health. This content is the sole responsibility of the entity that makes it available. We may review content to determine whether it is illegal or violates our policies, and we may remove or refuse to display content that we reasonably believe violates our policies or the law. " +
    		"In connection with your use of the Services, we may send you service announcements, administrative messages, and other information. You may opt out of some of those communications at any time.</p>" +
    		"<h3>Oakridge Health Account</h3>" +
    		"<p>You may need an Oakridge Health Account in order to use some of our Services. " +
    		"You may create your own Oakridge Health Account, or your Oakridge Health Account may be assigned to you by an administrator, such as your employer or educational institution. " +
    		"If you are using an Oakridge Health Account assigned to you by an administrator, additional terms may apply and your administrator may be able to access or disable your account. " +
    		"If you learn of any unauthorized use of your password or account, please contact Oakridge Health Customer Support (tel: 02 00000000).</p>" +
    		"<h3>Privacy and Copyright Protection</h3>" +
    		"<p>The Oakridge Health privacy policy outlines how we treat your personal data and protect your privacy when using our Services. By using our Services, you agree that Oakridge Health can use such data in accordance with our privacy policies.</p>" +
    		"<h3>Content in our Services</h3>" +
    		"<p>Some of our Services allow you to submit content. You retain ownership of any intellectual property rights that you hold in that content. In short, what belongs to you is yours. " +
    		"When you upload or otherwise submit content to our Services, you give Oakridge Health (and those we work with) a worldwide license to use, host, store, reproduce, modify, create derivative works (such as those resulting from translations, adaptations or other changes we make so that your content works better with our Services), communicate, publish, publicly perform, publicly display and distribute such content. " +
    		"The rights you grant in this license are for the limited purpose of operating, promoting, improving our Services, and to develop new ones. This license continues even if you stop using our Services (for example, for a business listing you have added to Oakridge Health Maps). " +
    		"Some Services may offer you ways to access and remove content that has been provided to that Service. Also, in some of our Services, there are terms or settings that narrow the scope of our use of the content submitted in those Services. " +
    		"Please ensure you have the rights to grant us this license for any content that you submit to our Services.</p>" +
    		"<h3>About Software in our Services</h3>" +
    		"<p>When a Service requires or includes downloadable software, this software may update automatically on your device once a new version or feature is available. Some Services may let you adjust your automatic update settings. " +
    		"Oakridge Health gives you a personal, worldwide, royalty-free, non-assignable and non-exclusive license to use the software provided to you by Oakridge Health as part of the Services. This license is for the sole purpose of enabling you to use and enjoy the benefit of the Services as provided by Oakridge Health, in the manner permitted by these terms. " +
    		"You may not copy, modify, distribute, sell, or lease any part of our Services or included software, nor may you reverse engineer or attempt to extract the source code of that software, unless laws prohibit those restrictions or you have our written permission. " +
    		"Open source software is important to us. Some software used in our Services may be offered under an open source license that we will make available to you. There may be provisions in the open source license that expressly override some of these terms.</p>" + 
    		"<h3 class='red'>User Software License Agreement</h3>" +
    		"<p class='red'>This user license agreement (the “Agreement”) is a legal agreement between you (either an individual or an entity) and Oakridge Health Pty. Ltd. (“Oakridge Health”) regarding the use of Oakridge Health’s software entitled “ConnectiveCare 2.0™” (the “Software”).  Subject to the payment of service and your compliance with the terms and conditions of this Agreement, Oakridge Health hereby grants you a limited, non-exclusive, personal, revocable and non-transferrable license to install and use one (1) copy of the Software, for personal use and informational (and not commercial) purposes only. </p>" +
    		"<p class='red'>The Software is owned by Oakridge Health and its partners and is protected by the intellectual property and copyright laws of Australia and certain international treaty provisions. Oakridge Health owns and retains all rights, title and interest including, patents, trade-marks, copyrights, trade secrets and other intellectual property rights in and to the Software, including but not limited to, source codes, images, photographs, animation, themes, titles, characters, video, audio, music, and text embodied or contained, therein. </p>" +
    		"<p class='red'>The software can be used to assist in remotely caring for specific clients who are wearing the watch such as tracking an individual when they press the SOS button or to monitor health related measurements (as part of advanced version where that functionality is available).As such any data it collects is stored on the ConnectiveCare 2.0 software platform using specific privacy and security protocols to protect information. The data can be accessed by yourself based on authentication requirements and by Oakridge Health in accordance with our Privacy Policy. Oakridge Health reserves the right to change its Privacy Policy at its sole discretion, without specific notification other than posting an update on its website. Moreover, Oakridge Health shall bear no liability for any loss, damage or expanse arising, directly or indirectly, from amendments to its privacy policy. " +
    		"Each time you use the software (SMW14 Apps and ConnectiveCare 2.0 Portal) you consent to the collection, transfer and storage and disclosure of information held by Oakridge Health.</p>" +
    		"<h3 class='red'>Limitation of Liability of Software Use</h3>" +
    		"<p class='red'>You assume the entire cost of any damage resulting from your use of the software and the information contained therein or compiled by the software. To the extent permitted by applicable law, in no event will Oakridge Health be liable for any damages whatsoever, including, without limitation damages for loss of data, damage to equipment, hardware or software failure, or other pecuniary loss, arising out of the use or inability to use the software, even if such party has been advised of the possibility of such damages. Oakridge Health makes no warranty or representation that the information or functions contained in the software will meet your requirements.<br><b>DISCLAIMER REGARDING HEALTH & MEDICAL INFORMATION THE SOFTWARE IS NOT A SUBSTITUTE FOR, AND DOES NOT PROVIDE, MEDICAL ADVICE. THE SOFTWARE IS PROVIDED FOR PERSONAL EDUCATIONAL, INFORMATIONAL, CONVENIENCE AND ENTERTAINMENT PURPOSES ONLY AND IS NOT TO BE USED FOR THE DIRECTION OF CARE OF INDIVIDUAL PATIENTS. THE SOFTWARE IS GENERAL IN NATURE AND IS NOT INTENDED FOR ANY PARTICULAR PURPOSE, INCLUDING, IN ANY WAY, TO BE A SUBSTITUTE FOR A MEDICAL EXAM OR PROFESSIONAL MEDICAL ADVICE.</b></p>" +
    		"<h3 class='red'>No Warranties.</h3>" +
    		"<p class='red'>The software is provided “as is” without any warranty whatsoever. You assume all risks and responsibilities associated with the selection and use of the software as an aid in remote care –giving, self-health monitoring and observations to achieving specific personal/caring goals and objectives.</p>" +
    		"<p><b class='red'>PLEASE NOTE: Our watch is a communication hub and not a medical diagnostic device. Our devices and services are used for observational purposes. You should always seek medical advice with your health professional concerning any questions you may have with regard to a specific medical condition. It is important not to disregard or delay seeking consultative advice because of something you have read or viewed in the software. Reliance on any information provided in the software is solely at your own risk and you assume full responsibility for the use of the information.</b></p>" +
    		"<h3>Modifying and Terminating our Services</h3>" +
    		"<p>We provide our Services using a commercially reasonable level of skill and care and we hope that you will enjoy using them. But there are certain things that we cannot promise about our Services.</p>" +
    		"<h3>Liability for our Services</h3>" +
    		"<p>WHEN PERMITTED BY LAW, OAKRIDGE HEALTH, AND OAKRIDGE HEALTH’S SUPPLIERS AND DISTRIBUTORS, WILL NOT BE RESPONSIBLE FOR LOST PROFITS, REVENUES, OR DATA, FINANCIAL LOSSES OR INDIRECT, SPECIAL, CONSEQUENTIAL, EXEMPLARY, OR PUNITIVE DAMAGES. " +
    		"TO THE EXTENT PERMITTED BY LAW, THE TOTAL LIABILITY OF OAKRIDGE HEALTH, AND ITS SUPPLIERS AND DISTRIBUTORS, FOR ANY CLAIM UNDER THESE TERMS, INCLUDING FOR ANY IMPLIED WARRANTIES, IS LIMITED TO THE AMOUNT YOU PAID US TO USE THE SERVICES (OR, IF WE CHOOSE, TO SUPPLYING YOU THE SERVICES AGAIN). " +
    		"IN ALL CASES, OAKRIDGE HEALTH, AND ITS SUPPLIERS, DISTRIBUTORS AND RESELLERS, WILL NOT BE LIABLE FOR ANY LOSS OR DAMAGE THAT IS NOT REASONABLY FORESEEABLE.</p>" +
    		"<h3>Business uses of our Services</h3>" +
    		"<p>If you are using our Services on behalf of a business, that business accepts these terms. It will hold harmless and indemnify Oakridge Health and its affiliates, officers, agents, resellers and employees from any claim, suit or action arising from or related to the use of the Services or violation of these terms, including any liability or expense arising from claims, losses, damages, suits, judgements, litigation costs and any legal fees.</p>" +
    		"<h3>About these Terms</h3>" +
    		"<p>We may modify these terms or any additional terms that apply to a Service to, for example, reflect changes to the law or changes to our Services. You should look at the terms regularly. We will post notice of modifications to these terms on this page. We will post notice of modified additional terms in the applicable Service. Changes will not apply retrospectively and will become effective no sooner than fourteen days after they are posted. However, changes addressing new functions for a Service or changes made for legal reasons will be effective immediately. If you do not agree to the modified terms for a Service, you should discontinue your use of that Service. " +
    		"These terms control the relationship between Google and you. They do not create any third party beneficiary rights. " +
    		"If you do not comply with these terms, and we do not take action immediately, this does not mean that we are giving up any rights that we may have (such as taking action in the future). " +
    		"If it transpires that a particular term is not enforceable, this will not affect any other terms. " +
    		"The state laws of NSW, Australia, will apply to any disputes arising out of or relating to these terms or the Services. All claims arising out of or relating to these terms or the Services will be litigated exclusively in the state courts of NSW, Australia, and you and Oakridge Health consent to personal jurisdiction in those courts.</p>" +
    		"<p>For information about how to contact Oakridge Health, please visit <a href='http://www.oakridgehealth.example'>www.oakridgehealth.example</a></p>" +
    		"</body></html>";
}
