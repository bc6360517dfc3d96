// Shared by notice_template.html and comment.html: escaping, emoji tags and the comment list.
function $(id) {
	return document.getElementById(id);
}

function esc(s) {
	return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;')
		.replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}

// "{:001:}" is the tag AddNoticeCommentView writes for the first entry of arr_emoji (emoji_001).
function emoji(s) {
	return esc(s).replace(/\{:0*(\d+):\}/g, function(m, n) {
		return '<img class="emo" alt="[表情]" src="file:///android_res/drawable/emoji_'
			+ (n.length < 3 ? ('00' + n).slice(-3) : n) + '.png">';
	});
}

var commentSeq = 0;

function replyLine(r) {
	return '<div>' + esc(r.FUserName) + (r.FDUserName ? ' 回复 ' + esc(r.FDUserName) : '')
		+ '：' + emoji(r.FContent) + '</div>';
}

// One remark, either AuxNoticeRemark (OMasterRemark/OReplyRemark) or AuxNoticeRemark163 (flat,
// with LReplyRemark). With canReply a tap on the text calls noticejs.comment.
function commentHtml(r, canReply) {
	var m = r.OMasterRemark || r;
	var id = 'c' + (commentSeq++);
	var reps = (m.LReplyInfo || []).concat(r.LReplyRemark || [], r.OReplyRemark ? [r.OReplyRemark] : []);
	var grade = m.OUserGrade && m.OUserGrade.FName ? ' <span class="grade">' + esc(m.OUserGrade.FName) + '</span>' : '';
	var h = '<div class="cm" id="' + id + '"><div class="cm-h"><b>' + esc(m.FUserName) + '</b>' + grade
		+ '<span class="t">' + esc(m.FTime) + '</span></div><div class="cm-b"';
	if (canReply) {
		h += ' onclick="noticejs.comment(\'' + esc(m.FNAID) + '\',\'' + esc(m.FUID) + '\',\''
			+ esc(m.FUserName).replace(/'/g, '\\\'') + '\',\'' + id + '\',\'' + esc(r.FNID) + '\')"';
	}
	h += '>' + emoji(m.FContent) + '</div><div class="rp">';
	for (var i = 0; i < reps.length; i++) {
		h += replyLine(reps[i]);
	}
	h += '</div>';
	if (r.FTitle && r.FNID) {
		h += '<div class="src" onclick="noticejs.linkNoticeById(\'' + esc(r.FNID) + '\')">原文：' + esc(r.FTitle) + '</div>';
	}
	return h + '</div>';
}

// Adds remarks to the list element: new ones on top, loaded pages at the end.
function addComments(list, el, canReply, isNew) {
	if (!list) {
		return;
	}
	var h = '';
	for (var i = 0; i < list.length; i++) {
		h += commentHtml(list[i], canReply);
	}
	el.insertAdjacentHTML(isNew ? 'afterbegin' : 'beforeend', h);
	var none = $('nocomment');
	if (none && el.children.length > 0) {
		none.style.display = 'none';
	}
}
